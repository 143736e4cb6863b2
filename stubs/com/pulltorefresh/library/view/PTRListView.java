// Stand-in for Android-PullToRefresh's PullToRefreshListView, renamed PTRListView in this app
// (see PullToRefreshBase).
package com.pulltorefresh.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView with pull-to-refresh; the layout's list attributes go to the inner ListView. As in the
 * library, the list's first row is its (empty, not selectable) header, so item positions start at 1.
 */
public class PTRListView extends PullToRefreshAdapterViewBase<ListView> {

    public PTRListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView view = new ListView(context, attrs);
        view.setId(android.R.id.list);
        view.addHeaderView(new android.view.View(context), null, false);
        return view;
    }
}
