/*
 * Declares an empty abstract class with no members or behaviour.
 */
package com.chat.hall.ui;

public abstract class HallUiMarker2 {}
