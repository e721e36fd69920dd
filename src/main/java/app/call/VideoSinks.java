/*
 * Detaches a video sink from the first video track of an RtcStream. It does nothing when the
 * stream, the sink or the underlying media stream is missing, or when the stream reports no video.
 */
package app.call;

import org.webrtc.MediaStream;
import org.webrtc.VideoSink;

import wkrtc.RtcChecks;
import wkrtc.RtcStream;

public abstract class VideoSinks {
    public static void removeVideoSink(RtcStream stream, VideoSink videoSink) {
        if (stream == null || videoSink == null || stream.mediaStream == null) {
            return;
        }
        // An IllegalStateException raised in this block is swallowed, so callers never see it.
        try {
            if (stream.hasVideo()) {
                MediaStream mediaStream = stream.mediaStream;
                if (mediaStream != null) {
                    RtcChecks.checkState(!mediaStream.videoTracks.isEmpty());
                    stream.mediaStream.videoTracks.get(0).removeSink(videoSink);
                }
            }
        } catch (IllegalStateException e) {
        }
    }
}
