/*
 * Keeps an optional empty view's visibility in step with the adapter's item count. An observer on
 * the current adapter calls updateEmptyView on full changes, insertions and removals. The adapter,
 * empty-view and flag setters call it as well. setAdapter moves the observer from the old adapter
 * to the new one, so only the adapter being shown drives the view.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with an empty view: while its adapter has no items the empty view shows in its
 * place (once shown with setEmptyViewVisible(true), which is the default).
 */
public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;
    private boolean emptyViewVisible = true;

    /**
     * Only notifications that can change the count are handled; range changes and moves keep the
     * same count.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        // Unregistering first keeps a replaced adapter from toggling this empty view later. It
        // also avoids a second registration when the same adapter is set again.
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void setEmptyViewVisible(boolean visible) {
        emptyViewVisible = visible;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        // A missing adapter counts as empty.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        // GONE, not INVISIBLE, so the hidden empty view takes no layout space.
        emptyView.setVisibility(empty && emptyViewVisible ? VISIBLE : GONE);
    }
}
