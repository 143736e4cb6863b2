package com.zentalia.statisticslibrary.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the statistics device-info call: whether to collect, which actions to send, and for how
 * long this configuration holds.
 */
public class DeviceBackData {
    private String message;
    private ApiBean api;

    public String getMessage() {
        return message;
    }

    public ApiBean getApi() {
        return api;
    }

    /**
     * The "api" part of the reply.
     */
    public static class ApiBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        /**
         * The collection configuration. savedAt is set when it is cached.
         */
        public static class DataBean {
            @SerializedName("x-zentalia-collect")
            private int xZentaliaCollect;
            private String appLevelAction;
            /** Seconds the configuration holds. */
            private long expireIn;
            private long savedAt;

            public int getXZentaliaCollect() {
                return xZentaliaCollect;
            }

            public String getAppLevelAction() {
                return appLevelAction;
            }

            public long getExpireIn() {
                return expireIn;
            }

            public long getSavedAt() {
                return savedAt;
            }

            public void setSavedAt(long savedAt) {
                this.savedAt = savedAt;
            }
        }
    }
}
