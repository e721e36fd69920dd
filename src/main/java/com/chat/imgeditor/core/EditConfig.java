package com.chat.imgeditor.core;

/** A stroke size (dp) chosen for one editor mode. */
public class EditConfig {
    public final IMGMode mode;
    public final float size;

    public EditConfig(IMGMode mode, float size) {
        this.mode = mode;
        this.size = size;
    }
}
