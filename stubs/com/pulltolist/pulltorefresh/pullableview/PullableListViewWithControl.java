// Stand-in for jingchen's PullToRefreshLayout PullableListView, with the switches this app's copy
// adds (see PullToRefreshLayout).
package com.pulltolist.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView that may be pulled at its top or bottom unless that end is switched off. */
public class PullableListViewWithControl extends ListView implements Pullable {

    private boolean canPullDown = true;
    private boolean canPullUp = true;

    public PullableListViewWithControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    @Override
    public boolean canPullDown() {
        return canPullDown && (getChildCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0));
    }

    @Override
    public boolean canPullUp() {
        return canPullUp && (getChildCount() == 0 || (getLastVisiblePosition() == getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() <= getHeight()));
    }
}
