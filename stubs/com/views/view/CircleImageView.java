// Stand-in for the round, rotating cover view copied into the app as com.views.view.CircleImageView
// (not a served library).
package com.views.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/** An ImageView clipped to a circle that can turn slowly, like a record, while music plays. */
public class CircleImageView extends ImageView {

    private final Path clip = new Path();
    private final ObjectAnimator rotation = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setDuration(20000L);
    }

    /** Seconds per full turn. */
    public void setSmoothness(int secondsPerTurn) {
        rotation.setDuration(secondsPerTurn * 1000L);
    }

    /** Starts turning, or resumes after roatatePause. */
    public void roatateStart() {
        if (rotation.isPaused()) {
            rotation.resume();
        } else if (!rotation.isStarted()) {
            rotation.setFloatValues(getRotation(), getRotation() + 360f);
            rotation.start();
        }
    }

    /** Stops turning and keeps the current angle. */
    public void roatatePause() {
        rotation.pause();
    }

    /** Stops turning; the next start begins from the current angle. */
    public void roatateCancel() {
        rotation.cancel();
    }

    /** Stops turning and turns back upright. */
    public void resetRoatate() {
        rotation.cancel();
        setRotation(0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
