package com.chat.imgeditor.core;

/** What a touch on the editor does. */
public enum IMGMode {
    NONE, CLIP, DOODLE, MOSAIC, ROUND, BOX, ARROW
}
