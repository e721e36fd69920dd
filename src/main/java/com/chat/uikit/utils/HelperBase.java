/*
 * Empty abstract class with no members; it cannot be instantiated directly.
 */
package com.chat.uikit.utils;

public abstract class HelperBase {
}
