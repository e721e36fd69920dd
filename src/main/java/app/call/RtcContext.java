package app.call;

import android.content.Context;

import org.webrtc.EglBase;
import org.webrtc.PeerConnection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Application context and the EGL base the call renderers share.
 */
public final class RtcContext {
    public WeakReference<Context> contextRef = new WeakReference<>(null);
    public EglBase eglBase;
    public List<PeerConnection.IceServer> iceServers = new ArrayList<>();
    public ArrayList<Object> pending = new ArrayList<>();
}
