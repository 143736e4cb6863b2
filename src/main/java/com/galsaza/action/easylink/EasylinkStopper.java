/*
 * Asks a device at a given IP to stop its EasyLink response with one HTTP GET, choosing the URL
 * scheme and the client singleton from a device-type string. stopEasylink builds the URL with
 * buildStopUrl and hands the client a callback that logs the outcome. A failure, or a success with
 * a null result, triggers one resend through the same client and callback.
 */
package com.galsaza.action.easylink;

import android.text.TextUtils;

import com.galsaza.action.log.LogManager;
import com.galsaza.utils.http.ApiClientHttp;
import com.galsaza.utils.http.ApiClientHttps;
import com.galsaza.utils.http.ApiClientV3;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;

public class EasylinkStopper {

    private static String buildStopUrl(String ip, boolean isSecure) {
        String scheme = isSecure ? "https://" : "http://";
        return scheme + ip + "/httpapi.asp?command=EasyLinkResponseStop";
    }

    public static void stopEasylink(String ip, String deviceType) {
        if (TextUtils.isEmpty(ip)) return;

        // Every type except "http", ignoring case, takes https, including a null type, which then
        // still gets the plain HTTP client below.
        boolean isSecure = !"http".equalsIgnoreCase(deviceType);
        final String url = buildStopUrl(ip, isSecure);

        HttpClient retryClient;
        if ("https 3.0".equalsIgnoreCase(deviceType) || "https 2.0".equalsIgnoreCase(deviceType)) {
            retryClient = ApiClientV3.getInstance();
        } else if ("https".equalsIgnoreCase(deviceType)) {
            retryClient = ApiClientHttps.getInstance();
        } else {
            retryClient = ApiClientHttp.getInstance();
        }
        final HttpClient client = retryClient;

        retryClient.executeGet(url, new ResponseCallback() {
            // Held by the one callback instance that is passed back in on resend, so the count
            // survives and at most two requests go out.
            private int retryCount = 0;

            // The stop request is sent again once if it fails.
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                LogManager.Logger2.e("EZLINK", "EasylinkStopHTTPProxy stopEasylink onFailure: " + e.getLocalizedMessage());
                if (retryCount < 1) {
                    retryCount++;
                    client.executeGet(url, this);
                }
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                // A null result is handled as a failure, so it also uses up the single resend.
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                LogManager.Logger2.e("EZLINK", "EasylinkStopHTTPProxy stopEasylink onSuccess: " + ((ResponseData) result).body);
            }
        });
    }
}
