// Stand-in for jingchen's PullToRefreshLayout Pullable interface (see PullToRefreshLayout).
package com.pulltolist.pulltorefresh.pullableview;

/** A content view that says when it may be pulled. */
public interface Pullable {
    /** True when its top is showing, so a pull down refreshes. */
    boolean canPullDown();

    /** True when its bottom is showing, so a pull up loads more. */
    boolean canPullUp();
}
