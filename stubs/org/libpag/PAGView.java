/* Stand-in for libpag's PAGView (Tencent libpag, not served by Maven Central): a plain view that
 * keeps the composition and play state and draws nothing. Only the members the app calls. */
package org.libpag;

import android.content.Context;
import android.view.View;

public class PAGView extends View {
    private PAGFile composition;
    private float maxFrameRate = 60f;
    private int repeatCount;
    private boolean playing;

    public PAGView(Context context) {
        super(context);
    }

    public void setComposition(PAGFile file) {
        composition = file;
    }

    public void setMaxFrameRate(float rate) {
        maxFrameRate = rate;
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    public void play() {
        playing = composition != null;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
