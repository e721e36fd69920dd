/* Stand-in for the conference SDK (OWT-style client) the app drives; the real one is not served. Signalling is real (see PeerClient); tracks and renderers carry no media. */
package wkrtc;

import org.webrtc.MediaStream;
import org.webrtc.VideoSink;

import java.util.HashMap;

/** A media stream, local or remote. */
public abstract class RtcStream {
    public String id;
    public MediaStream mediaStream;
    public HashMap<String, String> attributes = new HashMap<>();

    public boolean hasVideo() {
        return mediaStream != null && !mediaStream.videoTracks.isEmpty();
    }

    public boolean hasAudioTrack() {
        return hasAudio();
    }

    public boolean hasAudio() {
        return mediaStream != null && !mediaStream.audioTracks.isEmpty();
    }

    public void disableAudio() {
        if (hasAudio()) mediaStream.audioTracks.get(0).setEnabled(false);
    }

    public void disableVideo() {
        if (hasVideo()) mediaStream.videoTracks.get(0).setEnabled(false);
    }

    public void addVideoSink(VideoSink sink) {
        if (hasVideo()) mediaStream.videoTracks.get(0).addSink(sink);
    }

    void setTracks(boolean audio, boolean video) {
        NullTracks.Stream stream = new NullTracks.Stream(id);
        if (audio) stream.audioTracks.add(new NullTracks.Audio(id + "-a"));
        if (video) stream.videoTracks.add(new NullTracks.Video(id + "-v"));
        mediaStream = stream;
    }
}
