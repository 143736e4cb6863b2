// Stand-in for Chris Banes' Android-PullToRefresh (com.handmark.pulltorefresh.library, 2.1.1,
// served only as an apklib), renamed com.pulltorefresh.library.view in this app: a vertical
// layout that wraps a scrolling view and fires a refresh when it is pulled past its start or end.
package com.pulltorefresh.library.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a header label, the refreshable view and a footer label. Pulling the refreshable view
 * down at its top (or up at its bottom) opens the label; released past the threshold, the
 * refresh listener runs and the label stays open until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends may be pulled. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** One callback for a pull at either end. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Separate callbacks for a pull at the start and at the end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Text style of the loading labels. */
    public interface ILoadingLayout {
        void setLoadingTextColor(ColorStateList color);

        /** Size in sp. */
        void setLoadingTextSize(float size);
    }

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final boolean built;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private boolean scrollWhileRefreshing;
    private boolean refreshing;
    private TextView pulling;
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
        header = newLabel(context);
        footer = newLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        built = true;
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        return label;
    }

    /** Creates the wrapped view; attrs are those of this layout. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its first content at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its last content at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    /** Children declared in a layout go into the wrapped view (a ScrollView's content). */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (built && refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
        this.listener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
        this.listener = null;
    }

    /** Whether the wrapped view may still be scrolled while a refresh runs. */
    public final void setJustScrolling(boolean scrollWhileRefreshing) {
        this.scrollWhileRefreshing = scrollWhileRefreshing;
    }

    /** Closes the open label after a refresh. */
    public final void onRefreshComplete() {
        refreshing = false;
        setLabel(header, 0, "");
        setLabel(footer, 0, "");
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /** Styles the start label, the end label or both. */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setLoadingTextColor(ColorStateList color) {
                if (includeStart) header.setTextColor(color);
                if (includeEnd) footer.setTextColor(color);
            }

            @Override
            public void setLoadingTextSize(float size) {
                if (includeStart) header.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                if (includeEnd) footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return !scrollWhileRefreshing;
        }
        if (mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
                    pulling = header;
                } else if (-dy > touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
                    pulling = footer;
                }
                break;
            default:
                break;
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == null) {
            return refreshing && !scrollWhileRefreshing;
        }
        // Half the finger's travel, so the label opens slower than the finger moves.
        int distance = (int) Math.max(0, (pulling == header ? 1 : -1) * (ev.getY() - initialY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setLabel(pulling, distance, distance >= threshold ? "Release to refresh" : "Pull to refresh");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                TextView end = pulling;
                pulling = null;
                if (distance >= threshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh(end == header);
                } else {
                    setLabel(end, 0, "");
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        setLabel(fromStart ? header : footer, threshold, "Loading...");
        if (listener != null) {
            listener.onRefresh(this);
        } else if (listener2 != null) {
            if (fromStart) {
                listener2.onPullDownToRefresh(this);
            } else {
                listener2.onPullUpToRefresh(this);
            }
        }
    }

    private static void setLabel(TextView label, int height, String text) {
        label.setText(text);
        label.getLayoutParams().height = height;
        label.requestLayout();
    }
}
