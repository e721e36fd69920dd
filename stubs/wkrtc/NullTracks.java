/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

import org.webrtc.AudioTrack;
import org.webrtc.CapturerObserver;
import org.webrtc.MediaStream;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.List;

/** Tracks and a stream without native objects: they keep their enabled flag and sinks, and carry no frames. */
final class NullTracks {
    private static final long NO_NATIVE = 1; // the base classes refuse 0; nothing native is ever called

    static final class Stream extends MediaStream {
        final String id;

        Stream(String id) { super(NO_NATIVE); this.id = id; }

        @Override public String getId() { return id; }

        @Override public void dispose() { audioTracks.clear(); videoTracks.clear(); }

        @Override public String toString() { return "[" + id + "]"; }
    }

    static final class Video extends VideoTrack {
        final String id;
        boolean enabled = true;
        final List<VideoSink> sinks = new ArrayList<>();
        /** The video source's capturer observer: with no media, the capturer's state and frames go nowhere. */
        final CapturerObserver source = new CapturerObserver() {
            @Override public void onCapturerStarted(boolean success) { }

            @Override public void onCapturerStopped() { }

            @Override public void onFrameCaptured(VideoFrame frame) { }
        };

        Video(String id) { super(NO_NATIVE); this.id = id; }

        @Override public String id() { return id; }

        @Override public String kind() { return VIDEO_TRACK_KIND; }

        @Override public boolean enabled() { return enabled; }

        @Override public boolean setEnabled(boolean enable) { enabled = enable; return true; }

        @Override public State state() { return State.LIVE; }

        @Override public void addSink(VideoSink sink) { if (!sinks.contains(sink)) sinks.add(sink); }

        @Override public void removeSink(VideoSink sink) { sinks.remove(sink); }

        @Override public void setShouldReceive(boolean b) { }

        @Override public boolean shouldReceive() { return true; }

        @Override public void dispose() { sinks.clear(); }
    }

    static final class Audio extends AudioTrack {
        final String id;
        boolean enabled = true;

        Audio(String id) { super(NO_NATIVE); this.id = id; }

        @Override public String id() { return id; }

        @Override public String kind() { return AUDIO_TRACK_KIND; }

        @Override public boolean enabled() { return enabled; }

        @Override public boolean setEnabled(boolean enable) { enabled = enable; return true; }

        @Override public State state() { return State.LIVE; }

        @Override public void setVolume(double v) { }

        @Override public void dispose() { }
    }
}
