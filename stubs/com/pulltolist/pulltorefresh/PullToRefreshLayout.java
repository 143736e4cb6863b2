// Stand-in for jingchen's PullToRefreshLayout (a pull-to-refresh / pull-to-load-more layout
// copied into apps, not a Maven library), under this app's package com.pulltolist.pulltorefresh.
package com.pulltolist.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.pulltolist.pulltorefresh.pullableview.Pullable;

/**
 * Holds a head view, a {@link Pullable} content view and a load-more view, in that order. Pulling
 * the content down (where it allows) shows the head, pulling it up shows the load-more view;
 * released past the height of that view, the listener's onRefresh or onLoadMore runs and the view
 * stays shown until refreshCompleted or loadmoreCompleted.
 */
public class PullToRefreshLayout extends RelativeLayout {

    /** Callbacks for a pull down (refresh) and a pull up (load more). */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private final int touchSlop;
    private final int defaultThreshold;
    private OnRefreshListener listener;
    /** Content offset: positive while pulled down, negative while pulled up. */
    private int offset;
    private boolean pulling;
    private boolean busy;
    private float initialY;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultThreshold = (int) (64 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Hides the head after a refresh. */
    public void refreshCompleted() {
        settle(0);
    }

    /** Hides the load-more view after a load. */
    public void loadmoreCompleted() {
        settle(0);
    }

    private void settle(int newOffset) {
        busy = newOffset != 0;
        offset = newOffset;
        requestLayout();
    }

    private int contentIndex() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                return i;
            }
        }
        return getChildCount() == 3 ? 1 : 0;
    }

    private int threshold(boolean down) {
        int i = contentIndex() + (down ? -1 : 1);
        View v = i >= 0 && i < getChildCount() ? getChildAt(i) : null;
        return v != null && v.getMeasuredHeight() > 0 ? v.getMeasuredHeight() : defaultThreshold;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        int index = contentIndex();
        View content = getChildAt(index);
        int width = r - l;
        int bottom = offset + content.getMeasuredHeight();
        content.layout(0, offset, content.getMeasuredWidth(), bottom);
        if (index > 0) {
            View head = getChildAt(index - 1);
            head.layout(0, offset - head.getMeasuredHeight(), width, offset);
        }
        if (index + 1 < getChildCount()) {
            View foot = getChildAt(index + 1);
            foot.layout(0, bottom, width, bottom + foot.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (busy) {
            return false;
        }
        View content = getChildCount() > 0 ? getChildAt(contentIndex()) : null;
        if (!(content instanceof Pullable)) {
            return false;
        }
        Pullable pullable = (Pullable) content;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initialY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - initialY;
            pulling = (dy > touchSlop && pullable.canPullDown()) || (-dy > touchSlop && pullable.canPullUp());
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return false;
        }
        // Half the finger's travel, so the content moves slower than the finger.
        int pulled = (int) ((ev.getY() - initialY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                offset = pulled;
                requestLayout();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                boolean down = pulled > 0;
                int threshold = threshold(down);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(pulled) >= threshold) {
                    settle(down ? threshold : -threshold);
                    if (listener != null) {
                        if (down) {
                            listener.onRefresh(this);
                        } else {
                            listener.onLoadMore(this);
                        }
                    }
                } else {
                    settle(0);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
