package com.galsaza.utils.cloudRequest.model;

/** The cloud's answer to an app version check: the latest app version and the store page to get it from. */
public class AppUpdateResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    /** The latest app release. */
    public static class Result {
        private String appVersion = "";
        private String storeUri = "";

        public String getAppVersion() {
            return appVersion;
        }

        public String getStoreUri() {
            return storeUri;
        }
    }
}
