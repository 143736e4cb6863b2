package com.zentalia.statisticslibrary.model;

import java.util.Map;

/**
 * Outcome of a feedback log upload, with its confirmation id, download URL and sizes.
 */
public interface OnUpLoadLogListener {
    void onSuccess(Map<String, String> result);

    void onFailed(Exception e, Map<String, String> result);
}
