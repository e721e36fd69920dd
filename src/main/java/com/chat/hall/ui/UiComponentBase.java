/*
 * Declares an empty abstract base class with no members.
 */
package com.chat.hall.ui;

public abstract class UiComponentBase {
}
