/*
 * Callback run when the user taps an item a module offered.
 */
package com.chat.base.endpoint.entity;

public interface MenuClickListener {
    void onClick();
}
