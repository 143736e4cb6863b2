/*
 * Spins its image about its centre, without end, while it is attached to a window, at a constant
 * rate of one turn per 1000/speed milliseconds. The animation is built on attach and cleared on
 * detach, so setAnimationSpeed only takes effect at the next attach.
 */
package com.zentalia.wiimu.common.view.loadingview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * A spinner: the loading image turning round; a higher speed turns it faster.
 */
public class IndeterminateView extends ImageView {
    private int speed = 1;

    public IndeterminateView(Context context) {
        this(context, null);
    }

    public IndeterminateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationSpeed(int speed) {
        // Speed is kept at 1 or more, so the duration division in onAttachedToWindow never divides
        // by zero; 0 or a negative value becomes 1.
        this.speed = Math.max(1, speed);
    }

    public void setLoadingResource(int resId) {
        setImageResource(resId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Integer division: speed 3 gives 333 ms per turn, and speeds above 1000 give 0 ms.
        rotate.setDuration(1000L / speed);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
