// Stand-in for AndroidSlidingUpPanel 2.x (com.sothree.slidinguppanel, not served), copied into the
// app as com.views.view.slideuplayout with the old expandPanel/collapsePanel API.
package com.views.view.slideuplayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two children: the main content, and a panel that rests at the bottom showing panelHeight pixels
 * (collapsed) and slides up over the content to the top (expanded), by a vertical drag on the
 * panel (while enabled) or by expandPanel/collapsePanel.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /** Hears the panel move and come to rest. */
    public interface PanelSlideListener {
        /** slideOffset runs from 0 (collapsed) to 1 (expanded). */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);
    }

    /** A PanelSlideListener whose methods do nothing, to override in part. */
    public static class SimplePanelSlideListener implements PanelSlideListener {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelCollapsed(View panel) {
        }

        @Override
        public void onPanelExpanded(View panel) {
        }
    }

    private final int touchSlop;
    private int panelHeight;
    private float slideOffset;
    private boolean expanded;
    private PanelSlideListener listener;
    private ValueAnimator animator;
    private float downY;
    private float downOffset;
    private boolean dragging;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // attrs reaches only ViewGroup, so layout XML cannot set the panel height or the other
        // options the library reads from its attributes; the height stays 68 dp until
        // setPanelHeight.
        panelHeight = (int) (68 * getResources().getDisplayMetrics().density);
    }

    /** Height of the panel's strip shown while collapsed; 0 hides it. */
    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public void expandPanel() {
        animateTo(1f);
    }

    public void collapsePanel() {
        animateTo(0f);
    }

    private View panel() {
        return getChildAt(1);
    }

    private int slideRange() {
        return getChildCount() < 2 ? 0 : Math.max(0, panel().getMeasuredHeight() - panelHeight);
    }

    private void setSlideOffset(float offset) {
        slideOffset = Math.max(0f, Math.min(1f, offset));
        requestLayout();
        if (listener != null && getChildCount() > 1) {
            listener.onPanelSlide(panel(), slideOffset);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // Every slide, including the settle after a drag, is a fixed 300 ms animation from the
        // current offset, where the library moves the panel with a ViewDragHelper.
        animator = ValueAnimator.ofFloat(slideOffset, target).setDuration(300);
        animator.addUpdateListener(a -> setSlideOffset((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                boolean was = expanded;
                expanded = target == 1f;
                if (was != expanded && listener != null && getChildCount() > 1) {
                    if (expanded) {
                        listener.onPanelExpanded(panel());
                    } else {
                        listener.onPanelCollapsed(panel());
                    }
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any spec mode is taken as an exact size and any number of children is measured, where
        // the library throws unless both sizes are exact and there are exactly two children.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int h = i == 0 ? height - panelHeight : height;
            LayoutParams lp = child.getLayoutParams();
            int hSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(Math.min(lp.height, h), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(h, lp.height == LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        if (getChildCount() > 0) {
            View main = getChildAt(0);
            main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
        }
        if (getChildCount() > 1) {
            int top = height - panelHeight - (int) (slideRange() * slideOffset);
            panel().layout(0, top, panel().getMeasuredWidth(), top + panel().getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getChildCount() < 2) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downOffset = slideOffset;
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY >= panel().getTop()
                && Math.abs(ev.getY() - downY) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        int range = Math.max(1, slideRange());
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setSlideOffset(downOffset + (downY - ev.getY()) / range);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // Only the position decides here, so past halfway expands and otherwise collapses; the
            // fling velocity that the library also weighs on release is ignored.
            animateTo(slideOffset > 0.5f ? 1f : 0f);
        }
        return true;
    }
}
