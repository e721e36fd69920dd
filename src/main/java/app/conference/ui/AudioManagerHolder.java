package app.conference.ui;

import android.media.AudioManager;

/**
 * Holds one AudioManager reference fixed at construction and adds no behaviour.
 */
public final class AudioManagerHolder {
    public final AudioManager audioManager;

    public AudioManagerHolder(AudioManager audioManager) {
        this.audioManager = audioManager;
    }
}
