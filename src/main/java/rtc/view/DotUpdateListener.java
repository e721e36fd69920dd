package rtc.view;

import android.animation.ValueAnimator;

/** Moves LoadingView's dots to the animation's time: each grows from nothing to the slot radius over its pulse. */
public class DotUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final LoadingView view;

    public DotUpdateListener(LoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float now = (float) animation.getAnimatedValue();
        float maxRadius = view.startX;
        for (Object o : view.dots) {
            LoadingDot dot = (LoadingDot) o;
            float f = now < dot.start || now > dot.end ? 0f : (now - dot.start) / (float) (dot.end - dot.start);
            dot.radius = maxRadius * f;
        }
        view.invalidate();
    }
}
