// Stand-in for the wave-view library's WaveHelper, written from this app's callers.
package com.gelitenight.waveview.library;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Animates a WaveView: the waves keep shifting and swelling while the water rises. Start on the
 * UI thread; cancel may be called any number of times.
 */
public class WaveHelper {
    private final WaveView waveView;
    private AnimatorSet animatorSet;

    public WaveHelper(WaveView waveView) {
        this.waveView = waveView;
    }

    public void start() {
        cancel();
        ObjectAnimator shift = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        shift.setRepeatCount(ValueAnimator.INFINITE);
        shift.setDuration(1000);
        shift.setInterpolator(new LinearInterpolator());

        ObjectAnimator level = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0f, 0.5f);
        level.setDuration(10000);
        level.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator amplitude = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.02f, 0.05f);
        amplitude.setRepeatCount(ValueAnimator.INFINITE);
        amplitude.setRepeatMode(ValueAnimator.REVERSE);
        amplitude.setDuration(5000);
        amplitude.setInterpolator(new LinearInterpolator());

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(shift, level, amplitude);
        animatorSet.start();
    }

    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }
}
