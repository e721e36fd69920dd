/*
 * Declares an empty public abstract base type with no members.
 */
package com.chat.hall.ui;

public abstract class HallBaseAdapter {
}
