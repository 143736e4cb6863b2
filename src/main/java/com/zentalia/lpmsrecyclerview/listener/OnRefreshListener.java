package com.zentalia.lpmsrecyclerview.listener;

/**
 * Told when the user pulls a list down to reload it.
 */
public interface OnRefreshListener {
    void onRefresh();
}
