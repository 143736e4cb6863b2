/*
 * Holds one inflated list row and finds its child views by id. Each lookup is cached, so repeated
 * binds of a recycled row skip findViewById. The setter helpers return the holder so calls can be
 * chained.
 */
package com.zentalia.wiimu.common.view.dialog.viewholder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews;
    private Context mContext;

    public ViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mViews = new SparseArray<>();
    }

    public static ViewHolder create(ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

    public ViewHolder setOnClickListener2(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
    public ViewHolder setText2(int viewId,String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * 按id查找子View，并缓存查找结果
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A null cache entry reads the same as an absent one, so an id not found in the row is
        // searched again on every call.
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

}
