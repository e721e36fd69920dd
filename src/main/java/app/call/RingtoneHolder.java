/*
 * Holds the one RingtonePlayer that CallManager.release stops.
 */
package app.call;

public abstract class RingtoneHolder {
    public static final RingtonePlayer ringtone = new RingtonePlayer();
}
