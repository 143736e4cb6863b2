package com.zentalia.lpmsrecyclerview.listener;

/**
 * Told when a list is scrolled to its end and the next page should be loaded.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
