// Stand-in for DragSortListView's DragSortController (com.mobeta.android.dslv, not served), copied
// into the app under com.views.view.dslv with a TapListener of its own.
package com.views.view.dslv;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

/**
 * Touch listener of a DragSortListView that starts drags: on touch down, on a drag or on a long
 * press (setDragInitMode) of a row's drag handle (the whole row when it has none), and not on its
 * no-drag handle. Taps and long presses on rows go to the TapListener. Removing rows is not
 * offered (the app keeps it off), so the remove settings are only kept.
 */
public class DragSortController extends SimpleFloatViewManager implements View.OnTouchListener {

    public static final int ON_DOWN = 0;
    public static final int ON_DRAG = 1;
    public static final int ON_LONG_PRESS = 2;
    public static final int CLICK_REMOVE = 0;
    public static final int FLING_REMOVE = 1;

    /** Hears a tap or a long press on a row (list position, headers included). */
    public interface TapListener {
        void onSingleTapUp(int position);

        void onLongTap(int position);
    }

    private final DragSortListView listView;
    private final GestureDetector detector;
    private final int touchSlop;
    private int dragHandleId;
    private int noDragHandleId;
    private int clickRemoveId;
    private boolean removeEnabled;
    private int removeMode = FLING_REMOVE;
    private boolean sortEnabled = true;
    private int dragInitMode = ON_DOWN;
    private TapListener tapListener;
    private int hitPos = AdapterView.INVALID_POSITION;
    private int downX;
    private int downY;
    private int itemX;
    private int itemY;

    public DragSortController(DragSortListView listView) {
        super(listView);
        this.listView = listView;
        touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
        detector = new GestureDetector(listView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int pos = listView.pointToPosition((int) e.getX(), (int) e.getY());
                if (tapListener != null && pos != AdapterView.INVALID_POSITION) {
                    tapListener.onSingleTapUp(pos);
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int pos = listView.pointToPosition((int) e.getX(), (int) e.getY());
                if (tapListener != null && pos != AdapterView.INVALID_POSITION) {
                    tapListener.onLongTap(pos);
                }
                if (dragInitMode == ON_LONG_PRESS && hitPos != AdapterView.INVALID_POSITION) {
                    listView.performHapticFeedback(0);
                    startDrag(hitPos, itemX, itemY);
                }
            }
        });
    }

    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    public void setNoDragHandleId(int id) {
        noDragHandleId = id;
    }

    public void setClickRemoveId(int id) {
        clickRemoveId = id;
    }

    public void setRemoveEnabled(boolean enabled) {
        removeEnabled = enabled;
    }

    public void setRemoveMode(int mode) {
        removeMode = mode;
    }

    /** With false, no drag starts. */
    public void setSortEnabled(boolean enabled) {
        sortEnabled = enabled;
    }

    /** ON_DOWN, ON_DRAG or ON_LONG_PRESS. */
    public void setDragInitMode(int mode) {
        dragInitMode = mode;
    }

    public void setTapListener(TapListener listener) {
        tapListener = listener;
    }

    /** Lifts the row at position (headers included); deltaX/deltaY: the touch inside the row. */
    public boolean startDrag(int position, int deltaX, int deltaY) {
        return listView.startDrag(position - listView.getHeaderViewsCount(), deltaX, deltaY);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (!listView.isDragEnabled()) {
            return false;
        }
        detector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                hitPos = sortEnabled ? dragHandleHitPosition(downX, downY) : AdapterView.INVALID_POSITION;
                if (dragInitMode == ON_DOWN && hitPos != AdapterView.INVALID_POSITION) {
                    startDrag(hitPos, itemX, itemY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragInitMode == ON_DRAG && hitPos != AdapterView.INVALID_POSITION
                        && Math.abs(ev.getY() - downY) > touchSlop && listView.getmFloatView() == null) {
                    startDrag(hitPos, itemX, itemY);
                }
                break;
            default:
                break;
        }
        return false;
    }

    private int dragHandleHitPosition(int x, int y) {
        int pos = listView.pointToPosition(x, y);
        if (pos == AdapterView.INVALID_POSITION || pos < listView.getHeaderViewsCount()
                || pos >= listView.getCount() - listView.getFooterViewsCount()) {
            return AdapterView.INVALID_POSITION;
        }
        View row = listView.getChildAt(pos - listView.getFirstVisiblePosition());
        itemX = x - row.getLeft();
        itemY = y - row.getTop();
        View noDrag = noDragHandleId == 0 ? null : row.findViewById(noDragHandleId);
        if (noDrag != null && hits(noDrag, x, y)) {
            return AdapterView.INVALID_POSITION;
        }
        View handle = dragHandleId == 0 ? null : row.findViewById(dragHandleId);
        return handle == null || hits(handle, x, y) ? pos : AdapterView.INVALID_POSITION;
    }

    /** Whether list point (x, y) falls on view v. */
    private boolean hits(View v, int x, int y) {
        Rect r = new Rect();
        v.getDrawingRect(r);
        listView.offsetDescendantRectToMyCoords(v, r);
        return v.getVisibility() == View.VISIBLE && r.contains(x, y);
    }
}
