/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

import android.content.Context;

import org.webrtc.EglBase;

/** The SDK's context: application context and the EGL contexts its codecs would use. */
public class WebRtcEnv {
    public static WebRtcEnv instance;
    public static boolean initialized;
    public static Context context;
    public static EglBase.Context eglContext;
    public static EglBase.Context sharedEglContext;
}
