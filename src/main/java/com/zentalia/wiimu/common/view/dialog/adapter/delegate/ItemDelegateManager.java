/*
 * Keeps delegates keyed by view type and picks, for each item, the first one whose isForViewType
 * accepts it. convert and getItemViewType scan in the same ascending key order, so the delegate
 * that decides the view type also fills the holder.
 */
package com.zentalia.wiimu.common.view.dialog.adapter.delegate;

import androidx.collection.SparseArrayCompat;

import com.zentalia.wiimu.common.view.dialog.viewholder.ViewHolder;

/**
 * 列表项代理管理器
 */
public class ItemDelegateManager<T> {
    SparseArrayCompat<ItemDelegate<T>> mDelegates = new SparseArrayCompat<>();

    public ItemDelegateManager<T> addDelegate(ItemDelegate<T> delegate) {
        // The next type is the current count, so keys run 0, 1, 2 in insertion order; a null
        // delegate is skipped and takes no number.
        int viewType = mDelegates.size();
        if (delegate != null) {
            mDelegates.put(viewType, delegate);
        }
        return this;
    }

    /**
     * 转换
     * @param holder ViewHolder实例
     * @param item 列表项数据项实例
     * @param position 数据项在列表项的位置
     */
    public void convert(ViewHolder holder, T item, int position) {
        int size = mDelegates.size();
        for (int i = 0; i < size; i++) {
            ItemDelegate<T> delegate = mDelegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }
    }

    public ItemDelegate getDelegate(int viewType) {
        // Returns null for a type that has no delegate.
        return mDelegates.get(viewType);
    }

    public int getDelegateCount() {
        return mDelegates.size();
    }

    public int getItemViewType(T item, int position) {
        // Scans from the lowest index up, like convert. Returns -1 when no delegate accepts the item.
        for (int i = 0; i < mDelegates.size(); i++) {
            ItemDelegate<T> delegate = mDelegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                return mDelegates.keyAt(i);
            }
        }

        return -1;
    }
}
