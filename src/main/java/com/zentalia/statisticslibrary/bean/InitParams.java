package com.zentalia.statisticslibrary.bean;

/**
 * Start-up values of StatisticManager: the app id, the code base version and whether reports are
 * withheld.
 */
public class InitParams {
    private final String appId;
    private final String codeBaseVersion;
    private final boolean reportForbidden;

    public InitParams(String appId, String codeBaseVersion, boolean reportForbidden) {
        this.appId = appId;
        this.codeBaseVersion = codeBaseVersion;
        this.reportForbidden = reportForbidden;
    }

    public String getAppId() {
        return appId;
    }

    public String getCodeBaseVersion() {
        return codeBaseVersion;
    }

    public boolean isReportForbidden() {
        return reportForbidden;
    }
}
