package org.webrtc;

/**
 * The one EGL base the call renderers share. EglBase14 works over android.opengl.EGL14 and loads
 * no native library of its own.
 */
public final class WKEglBaseFactory {
    private WKEglBaseFactory() {
    }

    public static EglBase create() {
        return EglBase.create();
    }
}
