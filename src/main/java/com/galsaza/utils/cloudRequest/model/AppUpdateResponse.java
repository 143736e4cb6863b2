package com.galsaza.utils.cloudRequest.model;

/** The cloud's answer to an app version check: the latest app version, the store page to get it from, and whether the update is forced. */
public class AppUpdateResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    /** The latest app release. */
    public static class Result {
        private String appVersion = "";
        private String storeUri = "";
        private boolean force;

        public String getAppVersion() {
            return appVersion;
        }

        public String getStoreUri() {
            return storeUri;
        }

        /** Whether the app must be updated before it can go on. */
        public boolean isForce() {
            return force;
        }
    }
}
