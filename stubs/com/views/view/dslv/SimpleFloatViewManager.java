// Stand-in for DragSortListView's SimpleFloatViewManager (com.mobeta.android.dslv, not served),
// copied into the app under com.views.view.dslv.
package com.views.view.dslv;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

/** Floats a snapshot image of the row, on a background colour. */
public class SimpleFloatViewManager implements DragSortListView.FloatViewManager {

    private final ListView listView;
    private int backgroundColor = 0xFF000000;
    private Bitmap snapshot;

    public SimpleFloatViewManager(ListView listView) {
        this.listView = listView;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    @Override
    public View onCreateFloatView(int position) {
        View row = listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        if (row == null) {
            return null;
        }
        // Unlike the library, which clears the row's pressed state before taking its snapshot,
        // this stub draws the row as it stands, so a pressed highlight can show in the float.
        snapshot = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new android.graphics.Canvas(snapshot));
        ImageView view = new ImageView(listView.getContext());
        view.setBackgroundColor(backgroundColor);
        view.setImageBitmap(snapshot);
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(row.getWidth(), row.getHeight()));
        return view;
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        ((ImageView) floatView).setImageDrawable(null);
        snapshot.recycle();
        snapshot = null;
    }
}
