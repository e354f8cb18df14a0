package com.selsavex.zixun;

import android.view.animation.Interpolator;

/**
 * The ease-out curve of AnimationUtil's expand and collapse: fast at first, slowing to the end.
 */
public class AnimInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return 1.0f - (1.0f - input) * (1.0f - input);
    }
}
