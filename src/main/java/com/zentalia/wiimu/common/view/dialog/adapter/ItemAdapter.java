/*
 * Drives a RecyclerView from a list by handing each item to the first registered delegate that
 * accepts it. Delegates added through addItemDelegate get view types in insertion order.
 * getItemViewType asks the manager for an item's type, onCreateViewHolder inflates that delegate's
 * layout, and onBindViewHolder rebinds the click listeners before letting the matching delegate
 * fill the holder. A null list counts as empty.
 */
package com.zentalia.wiimu.common.view.dialog.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.wiimu.common.view.dialog.adapter.delegate.ItemDelegate;
import com.zentalia.wiimu.common.view.dialog.adapter.delegate.ItemDelegateManager;
import com.zentalia.wiimu.common.view.dialog.listener.OnItemClickListener2;
import com.zentalia.wiimu.common.view.dialog.listener.OnItemLongClickListener;
import com.zentalia.wiimu.common.view.dialog.viewholder.ViewHolder;

import java.util.List;

public class ItemAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    /**
     * The list reference is kept as given, so changes to it show only after the caller notifies
     * the adapter.
     */
    protected List<T> mItems;
    protected OnItemClickListener2<T> mItemClickListener;
    protected OnItemLongClickListener<T> mItemLongClickListener;

    protected ItemDelegateManager mDelegateManager;

    public ItemAdapter(List<T> items) {
        mItems = items;
        mDelegateManager = new ItemDelegateManager<>();
    }

    /**
     * Listeners are set or cleared on every bind because a recycled holder keeps whatever listener
     * its previous item left on itemView.
     */
    private void bindItemListeners(final ViewHolder holder,
                                   final int position) {
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is read when the click happens, so after items move the
                        // click reports the item now shown. NO_POSITION means the holder is being
                        // removed, and the click is dropped.
                        int currentPosition = holder.getAdapterPosition();
                        if (currentPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        mItemClickListener.onItemClick(holder, getItem(currentPosition), currentPosition);
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
        if (mItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        // Uses the position captured when this holder was bound, and returns
                        // false, which lets the event continue, when the listener throws.
                        return mItemLongClickListener.onItemLongClick(holder, getItem(position), position);
                    } catch (Exception e) {
                        return false;
                    }
                }
            });
        } else {
            holder.itemView.setOnLongClickListener(null);
        }
    }

    public ItemAdapter<T> addItemDelegate(ItemDelegate<T> delegate) {
        mDelegateManager.addDelegate(delegate);
        return this;
    }

    public void convert(ViewHolder holder, T item) {
        mDelegateManager.convert(holder, item, holder.getAdapterPosition());
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItemListeners(holder, position);
        T item = getItem(position);
        convert(holder, item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType; for delegate-backed items it is the delegate's
        // key in the manager.
        ItemDelegate delegate = mDelegateManager.getDelegate(viewType);
        ViewHolder holder = ViewHolder.create(parent, delegate.getItemLayoutId());
        onViewHolderCreated(holder, holder.itemView);
        return holder;
    }

    protected boolean hasDelegates() {
        return mDelegateManager.getDelegateCount() > 0;
    }

    public void onViewHolderCreated(ViewHolder holder, View itemView) {

    }

    /**
     * Returns null instead of throwing for a position outside 0 to getItemCount() minus one, e.g.
     * -1 or the list size.
     */
    public T getItem(int position) {
        if (position < 0 || position >= getItemCount())
            return null;

        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (!hasDelegates()) {
            return super.getItemViewType(position);
        }

        return mDelegateManager.getItemViewType(mItems.get(position), position);
    }
}
