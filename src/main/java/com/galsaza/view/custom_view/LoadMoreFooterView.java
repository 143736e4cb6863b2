/*
 * Builds the load-more footer for the adapter library's BaseLoadMoreView. The footer is one
 * FrameLayout holding a ProgressBar and three full-size TextViews, each marked with a string tag.
 * The four getters find those children again by tag in the holder's item view, so the tags used in
 * getRootView and in the getters must match. Which child is visible is left to the base class.
 */
package com.galsaza.view.custom_view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.skin.SkinResourcesUtils;

/**
 * The footer of a list that loads more rows at its end: a spinner while loading, a "tap to
 * retry" text after a failure, and nothing once the list is complete or has ended.
 */
public class LoadMoreFooterView extends BaseLoadMoreView {
    /**
     * Tags link the views built in getRootView to the getters; each must be distinct.
     */
    private static final String LOADING = "loading";
    private static final String COMPLETE = "complete";
    private static final String END = "end";
    private static final String FAIL = "fail";

    @Override
    public View getRootView(ViewGroup parent) {
        FrameLayout root = new FrameLayout(parent.getContext());
        // A fixed height of 48 dp in pixels: density 2 gives 96 px.
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * parent.getResources().getDisplayMetrics().density)));
        ProgressBar loading = new ProgressBar(parent.getContext());
        loading.setTag(LOADING);
        root.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Complete and end views have empty text, so those states show a blank footer of the same
        // height.
        root.addView(text(root, COMPLETE, ""));
        root.addView(text(root, END, ""));
        // The failure view's text comes from the skin resources under the key "Retry".
        root.addView(text(root, FAIL, SkinResourcesUtils.getString("Retry")));
        return root;
    }

    private static TextView text(ViewGroup root, String tag, String text) {
        TextView view = new TextView(root.getContext());
        view.setTag(tag);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public View getLoadingView(BaseViewHolder holder) {
        // findViewWithTag searches the root and its children, comparing tags with equals.
        return holder.itemView.findViewWithTag(LOADING);
    }

    @Override
    public View getLoadComplete(BaseViewHolder holder) {
        return holder.itemView.findViewWithTag(COMPLETE);
    }

    @Override
    public View getLoadEndView(BaseViewHolder holder) {
        return holder.itemView.findViewWithTag(END);
    }

    @Override
    public View getLoadFailView(BaseViewHolder holder) {
        return holder.itemView.findViewWithTag(FAIL);
    }
}
