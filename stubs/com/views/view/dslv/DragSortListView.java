// Stand-in for DragSortListView (bauerca/drag-sort-listview, com.mobeta.android.dslv, not served),
// copied into the app as com.views.view.dslv with a few members of its own (getmFloatView ...).
package com.views.view.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows can be picked up and dropped. startDrag (from a DragSortController) makes
 * a floating copy of a row that follows the finger; the DragListener hears each row the float
 * passes over and the DropListener the row it is released on (positions without header rows).
 */
public class DragSortListView extends ListView {

    /** Hears the floating row move over another row. */
    public interface DragListener {
        void drag(int from, int to);
    }

    /** Hears the floating row dropped. */
    public interface DropListener {
        void drop(int from, int to);
    }

    /** Makes and disposes of the floating view of a row. */
    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDestroyFloatView(View floatView);
    }

    private FloatViewManager floatViewManager;
    private DragListener dragListener;
    private DropListener dropListener;
    private boolean dragEnabled = true;
    private boolean switchItemNow = true;
    private View mFloatView;
    private final Point mFloatLoc = new Point();
    private int mFloatViewHeight;
    private int srcPos;
    private int floatPos;
    private int touchOffsetY;
    private int lastY;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * As in the library, each row of the adapter is shown inside an item view of the list's own:
     * the list's children are these wrappers, the adapter's row their first child. (The wrapping
     * adapter holds no header views: the device list adds none.)
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new HeaderViewListAdapter(null, null, adapter) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ItemView item = convertView instanceof ItemView ? (ItemView) convertView : new ItemView(getContext());
                View old = item.getChildCount() > 0 ? item.getChildAt(0) : null;
                View row = super.getView(position, old, item);
                if (row != old) {
                    item.removeAllViews();
                    item.addView(row, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
                }
                return item;
            }
        });
    }

    /** The wrapper around one row of the adapter. */
    private static class ItemView extends FrameLayout {
        ItemView(Context context) {
            super(context);
        }
    }

    public void setFloatViewManager(FloatViewManager manager) {
        floatViewManager = manager;
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /**
     * With true, each row the float passes over is dropped on at once (the adapter reorders as the
     * finger moves); with false, rows stay put and only the final drop is reported.
     */
    public void setSwitchItemNow(boolean switchItemNow) {
        this.switchItemNow = switchItemNow;
    }

    public View getmFloatView() {
        return mFloatView;
    }

    /** Top-left of the floating view, in this list's coordinates. */
    public Point getmFloatLoc() {
        return mFloatLoc;
    }

    public int getmFloatViewHeight() {
        return mFloatViewHeight;
    }

    /**
     * Lifts the row at position (without headers); deltaY is where the finger is inside the row.
     * Returns false when dragging is off or no float view was made.
     */
    public boolean startDrag(int position, int deltaX, int deltaY) {
        if (!dragEnabled || mFloatView != null || floatViewManager == null) {
            return false;
        }
        View v = floatViewManager.onCreateFloatView(position);
        if (v == null) {
            return false;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        android.view.ViewGroup.LayoutParams lp = v.getLayoutParams();
        int hSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        mFloatView = v;
        mFloatViewHeight = v.getMeasuredHeight();
        srcPos = position;
        floatPos = position;
        touchOffsetY = deltaY;
        mFloatLoc.set(getPaddingLeft(), lastY - deltaY);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
        return true;
    }

    /** Ends a drag without a drop. */
    public void cancelDrag() {
        if (mFloatView != null) {
            destroyFloatView();
        }
    }

    private void destroyFloatView() {
        View v = mFloatView;
        mFloatView = null;
        floatViewManager.onDestroyFloatView(v);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastY = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mFloatView != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mFloatView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveFloat((int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                moveFloat((int) ev.getY());
                if (dropListener != null) {
                    dropListener.drop(srcPos, floatPos);
                }
                destroyFloatView();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void moveFloat(int y) {
        mFloatLoc.y = Math.max(0, Math.min(getHeight() - mFloatViewHeight, y - touchOffsetY));
        // Near the top or bottom edge the list scrolls under the float.
        if (y < getHeight() / 8) {
            smoothScrollBy(-mFloatViewHeight / 2, 50);
        } else if (y > getHeight() * 7 / 8) {
            smoothScrollBy(mFloatViewHeight / 2, 50);
        }
        int pos = pointToPosition(getWidth() / 2, mFloatLoc.y + mFloatViewHeight / 2);
        int target = pos == INVALID_POSITION ? floatPos
                : Math.max(0, Math.min(getCount() - getHeaderViewsCount() - getFooterViewsCount() - 1,
                pos - getHeaderViewsCount()));
        if (target != floatPos) {
            floatPos = target;
            if (dragListener != null) {
                dragListener.drag(srcPos, floatPos);
            }
            if (switchItemNow && dropListener != null) {
                dropListener.drop(srcPos, floatPos);
                srcPos = floatPos;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mFloatView != null) {
            canvas.save();
            canvas.translate(mFloatLoc.x, mFloatLoc.y);
            mFloatView.draw(canvas);
            canvas.restore();
        }
    }
}
