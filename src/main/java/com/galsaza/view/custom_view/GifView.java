/*
 * Decodes the resource as a Movie on each setMovieResource call. When decoding fails or reports a
 * negative duration, it loads the resource as a Drawable instead. onDraw picks the frame from the
 * time elapsed since startTime, modulo the duration, and draws it scaled to fit and centred. While
 * visible it then asks for the next frame, so the animation runs by redrawing itself.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated GIF resource in a loop, scaled to fit the view. A resource that is not a GIF
 * (such as a drawable) is shown as a still picture.
 */
public class GifView extends View {
    private Movie movie;
    private Drawable still;
    private long startTime;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts playing the GIF (or shows the drawable) with this resource id. */
    public void setMovieResource(int resId) {
        // Both are cleared so a previous picture does not stay when the new resource fails to
        // load.
        movie = null;
        still = null;
        try (InputStream in = getResources().openRawResource(resId)) {
            movie = Movie.decodeStream(in);
        } catch (Exception e) {
            movie = null;
        }
        if (movie == null || movie.duration() < 0) {
            movie = null;
            try {
                still = getResources().getDrawable(resId, getContext().getTheme());
            } catch (Exception e) {
                still = null;
            }
        }
        // Restarting the clock makes a new GIF start at its first frame.
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie != null && movie.width() > 0 && movie.height() > 0) {
            // A zero duration uses 1000 ms so the modulo below never divides by zero.
            int duration = movie.duration() > 0 ? movie.duration() : 1000;
            movie.setTime((int) ((SystemClock.uptimeMillis() - startTime) % duration));
            // Fits the whole frame: a 200x100 view and a 100x100 movie give min(2, 1) = 1, and the
            // translate then moves it 50 px right and 0 down.
            float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
            canvas.save();
            canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
            canvas.scale(scale, scale);
            movie.draw(canvas, 0, 0);
            canvas.restore();
            if (getVisibility() == VISIBLE) {
                // Frames are requested only while visible; a hidden view stops animating until it
                // is drawn again.
                postInvalidateOnAnimation();
            }
        } else if (still != null) {
            still.setBounds(0, 0, getWidth(), getHeight());
            still.draw(canvas);
        }
    }
}
