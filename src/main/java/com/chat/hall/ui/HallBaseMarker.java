/*
 * Declares an empty abstract class with no members, which can only be used as a base type.
 */
package com.chat.hall.ui;

public abstract class HallBaseMarker {
}
