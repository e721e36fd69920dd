/*
 * Keeps only the video flag, as enabled; the audio argument is not stored.
 */
package app.call;

public final class MediaOptions {
    public final boolean enabled;

    public MediaOptions(boolean video, boolean audio) {
        this.enabled = video;
    }
}
