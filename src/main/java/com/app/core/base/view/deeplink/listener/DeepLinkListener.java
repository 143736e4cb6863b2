package com.app.core.base.view.deeplink.listener;

import java.util.Map;

/**
 * Receives the query parameters of a deep link that DeepLinkRouter dispatches.
 */
public interface DeepLinkListener {
    void dispatchParams(Map<String, String> params);
}
