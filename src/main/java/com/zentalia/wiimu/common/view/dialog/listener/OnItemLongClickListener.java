package com.zentalia.wiimu.common.view.dialog.listener;

import com.zentalia.wiimu.common.view.dialog.viewholder.ViewHolder;

/**
 * 列表长按事件监听
 */
public interface OnItemLongClickListener<T> {
    /**
     * 列表项长按监听
     * @param holder 列表项的ViewHolder
     * @param item 列表项的数据项
     * @param position 列表项在列表中的位置
     * @return 返回false则允许事件继续传递，否则直接中断事件
     */
    boolean onItemLongClick(ViewHolder holder, T item, int position);
}
