/*
 * Declares an empty abstract class that carries no fields or methods.
 */
package com.chat.hall.message;

public abstract class HallMessageBase {
}
