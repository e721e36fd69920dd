/*
 * Holds a single fixed numeric style resource id for labels.
 */
package com.chat.label;

public abstract class LabelStyles {
    public static final int labelStyle = 2131755242;
}
