/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.chat.hall.ui;

public abstract class HallUiBase {
}
