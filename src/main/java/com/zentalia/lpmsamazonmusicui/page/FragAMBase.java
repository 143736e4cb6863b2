package com.zentalia.lpmsamazonmusicui.page;

import android.view.View;
import android.widget.TextView;

import com.zentalia.baseui.BaseFragment;

/**
 * Base of the Amazon Music pages: an empty view shown when a list has nothing, with an optional
 * text.
 */
public abstract class FragAMBase extends BaseFragment {
    private View emptyView;

    protected void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    protected void showEmptyView(boolean show, String text) {
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (emptyView instanceof TextView && text != null && !text.isEmpty()) {
            ((TextView) emptyView).setText(text);
        }
    }
}
