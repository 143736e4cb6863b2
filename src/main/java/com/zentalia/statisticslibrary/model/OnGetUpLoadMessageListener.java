/*
 * Receives the upload-ticket reply: the parsed message, or the exception with a status code.
 */
package com.zentalia.statisticslibrary.model;

import com.zentalia.statisticslibrary.bean.UpLoadMessage;

/**
 * Reply of the feedback-upload call.
 */
public interface OnGetUpLoadMessageListener {
    void onSuccess(UpLoadMessage upLoadMessage);

    void onFailed(Exception e, int code);
}
