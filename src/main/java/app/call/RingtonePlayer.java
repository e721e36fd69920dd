/*
 * Plays one asset ringtone at a time with a MediaPlayer. play releases any earlier player, loads
 * the asset and starts playback once async preparation finishes. release clears the listeners and
 * frees the player. Each callback checks that its player is still the current one, so events from
 * a replaced player do nothing.
 */
package app.call;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import android.content.Context;

import java.io.IOException;

public final class RingtonePlayer {
    public MediaPlayer player;

    public synchronized void release() {
        MediaPlayer mp = player;
        // player is set to null before the old instance is released, so its pending callbacks fail
        // their player == m check.
        player = null;
        if (mp == null) return;

        mp.setOnPreparedListener(null);
        mp.setOnCompletionListener(null);
        mp.setOnErrorListener(null);
        mp.release();
    }

    /** Stops the ringtone (the player is released). */
    public void stop() {
        release();
    }

    public synchronized void play(Context context, String assetPath, boolean loop) {
        release();

        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try (AssetFileDescriptor afd = context.getAssets().openFd(assetPath)) {
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mp.setLooping(loop);
            mp.setOnPreparedListener(m -> {
                // Preparation finishes on a later callback; start runs only if neither release nor
                // another play has replaced this player in between.
                synchronized (this) {
                    if (player == m) m.start();
                }
            });
            mp.setOnCompletionListener(m -> {
                if (player == m) release();
            });
            mp.setOnErrorListener((m, what, extra) -> {
                if (player == m) release();
                // Returning true marks the error as handled, so the completion listener is not
                // called for it.
                return true;
            });
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A missing asset or a failed setup frees the half-built player instead of leaving it
            // in player.
            release();
        }
    }
}
