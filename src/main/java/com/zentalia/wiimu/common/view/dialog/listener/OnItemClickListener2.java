package com.zentalia.wiimu.common.view.dialog.listener;

import com.zentalia.wiimu.common.view.dialog.viewholder.ViewHolder;

/**
 * 列表单击事件监听
 */
public interface OnItemClickListener2<T> {
    /**
     * 列表项单击监听
     * @param holder 列表项的ViewHolder
     * @param item 列表项的数据项
     * @param position 列表项在列表中的位置
     */
    void onItemClick(ViewHolder holder, T item, int position);
}
