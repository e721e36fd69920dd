/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

import org.webrtc.VideoCapturer;

public interface CaptureSource extends VideoCapturer {
    int getFps();

    int getWidth();

    int getHeight();
}
