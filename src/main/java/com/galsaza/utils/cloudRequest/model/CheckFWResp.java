package com.galsaza.utils.cloudRequest.model;

import java.util.List;

/**
 * The cloud's answer to a firmware check: code 0 on success, and per image whether a newer
 * firmware exists ("no" when not), its version and release notes.
 */
public class CheckFWResp {
    private int code = -1;
    private List<Result> result;

    public int getCode() {
        return code;
    }

    public List<Result> getResult() {
        return result;
    }

    /** The check of one firmware image. */
    public static class Result {
        private int code = -1;
        private String newOta = "";
        private String version = "";
        private String releaseNotes = "";

        public int getCode() {
            return code;
        }

        public String getNewOta() {
            return newOta;
        }

        public String getVersion() {
            return version;
        }

        public String getReleaseNotes() {
            return releaseNotes;
        }
    }
}
