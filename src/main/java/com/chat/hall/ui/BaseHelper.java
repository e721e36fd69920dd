/*
 * Empty abstract base type with no fields or methods, so subclasses inherit no behaviour from it.
 */
package com.chat.hall.ui;

public abstract class BaseHelper {
}
