package com.zentalia.statisticslibrary.bean;

import java.util.List;

/**
 * Reply of the feedback-upload call: temporary S3 credentials, bucket, object key, download URL
 * and the names of the metadata keys (content, subject, recipients).
 */
public class UpLoadMessage {
    private ApiBean api;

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
         * Where and how to upload.
         */
        public static class DataBean {
            private String fileKey;
            private String id;
            private String cert;
            private String token;
            private String bucketRegion;
            private String bucketName;
            private String downloadUrl;
            private List<String> s3Metadata;

            public String getFileKey() {
                return fileKey;
            }

            public String getId() {
                return id;
            }

            public String getCert() {
                return cert;
            }

            public String getToken() {
                return token;
            }

            public String getBucketRegion() {
                return bucketRegion;
            }

            public String getBucketName() {
                return bucketName;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public List<String> getS3Metadata() {
                return s3Metadata;
            }
        }
    }
}
