/*
 * Holds a text value and a listener that is given a value together with a byte type code.
 */
package com.chat.base.endpoint.entity;

public class TypedValue {
    public interface TypedListener {
        void onValue(String value, byte type);
    }

    public String text;
    public TypedListener listener;

    public TypedValue(String value, TypedListener listener) {
        this.text = value;
        this.listener = listener;
    }
}
