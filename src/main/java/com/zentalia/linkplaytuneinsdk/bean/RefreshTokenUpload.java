/*
 * Builds the request body for revoking a refresh token: the caller fills a ClientIdBean and a
 * LocationBean and passes them, with the token, through setters. There are no getters, so the
 * fields are read only by whatever writes the object out as the body.
 */
package com.zentalia.linkplaytuneinsdk.bean;

/**
 * JSON body of the TuneIn account call that revokes a refresh token (sign-out).
 */
public class RefreshTokenUpload {
    /**
     * Each of the three parts stays null until its setter runs; the class itself never fills or
     * checks them.
     */
    private ClientIdBean client_id;
    private LocationBean location;
    private String refresh_token;

    public void setClient_id(ClientIdBean client_id) {
        this.client_id = client_id;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    /**
     * The calling client: partner, device serial and client version.
     */
    public static class ClientIdBean {
        private String partner_id;
        private String serial;
        private String version;

        public void setPartner_id(String partner_id) {
            this.partner_id = partner_id;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * Where the client is.
     */
    public static class LocationBean {
        /**
         * Doubles default to 0.0, so a location that was never set reads as latitude 0, longitude
         * 0 rather than as absent.
         */
        private double latitude;
        private double longitude;

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
