package com.zentalia.wiimu.common.view.dialog.adapter.delegate;

import com.zentalia.wiimu.common.view.dialog.viewholder.ViewHolder;

/**
 * 列表项代理
 */
public interface ItemDelegate<T> {
    /**
     * 判断当前代理可否兼容列表项数据项
     * @param item 列表项数据项实例
     * @param position 列表项位置
     */
    boolean isForViewType(T item, int position);

    /**
     * 获取列表项布局Id
     */
    int getItemLayoutId();

    /**
     * 转换
     * @param holder ViewHolder实例
     * @param item 列表项数据项实例
     * @param position 列表项位置
     */
    void convert(ViewHolder holder, T item, int position);
}
