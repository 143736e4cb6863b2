package com.sdk.cloud;

import android.content.Context;

/**
 * Cloud glue of the music SDK: the app context and the app's cloud credentials (server, key,
 * secret, app id) that the SDK's cloud requests carry.
 */
public class CloudManager {
    private static final CloudManager instance = new CloudManager();
    private Context context;
    private String server = "";
    private String appKey = "";
    private String appSecret = "";
    private String appId = "";

    public static CloudManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAppInfo(String server, String appKey, String appSecret, String appId) {
        this.server = server;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.appId = appId;
    }

    public Context getContext() {
        return context;
    }

    public String getServer() {
        return server;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getAppId() {
        return appId;
    }
}
