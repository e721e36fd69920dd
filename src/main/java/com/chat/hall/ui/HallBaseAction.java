/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.chat.hall.ui;

public abstract class HallBaseAction {}
