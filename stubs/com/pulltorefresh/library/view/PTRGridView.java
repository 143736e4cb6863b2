// Stand-in for Android-PullToRefresh's PullToRefreshGridView, renamed PTRGridView in this app
// (see PullToRefreshBase).
package com.pulltorefresh.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/** A GridView with pull-to-refresh; the layout's grid attributes go to the inner GridView. */
public class PTRGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PTRGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView view = new GridView(context, attrs);
        view.setId(View.NO_ID);
        return view;
    }
}
