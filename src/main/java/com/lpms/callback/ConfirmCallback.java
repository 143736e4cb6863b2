package com.lpms.callback;

/**
 * The button pressed in a confirm dialog of the music-service pages.
 */
public interface ConfirmCallback {
    void onConfirm();

    void onCancel();
}
