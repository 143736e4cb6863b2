package com.zentalia.linkplayamazonmusicsdk.model;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * An Amazon Music item: besides the track fields, where its page is read from (URLs, path,
 * parse label), the search it came from, its station rating and any error report.
 */
public class AmazonPlayItem extends LPPlayItem {
    private String subTitle = "";
    private String currentUrl = "";
    private String currentSearchUrl = "";
    private String detailPath = "";
    private String parseLab = "";
    private String nowResult = "";
    private boolean localNode;
    private String ratingURI = "";
    private String thumbRating = "";
    private ErrorReportData errorReportData;

    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public String getCurrentUrl() { return currentUrl; }
    public void setCurrentUrl(String currentUrl) { this.currentUrl = currentUrl; }
    public String getCurrentSearchUrl() { return currentSearchUrl; }
    public void setCurrentSearchUrl(String currentSearchUrl) { this.currentSearchUrl = currentSearchUrl; }
    public String getDetailPath() { return detailPath; }
    public void setDetailPath(String detailPath) { this.detailPath = detailPath; }
    public String getParseLab() { return parseLab; }
    public void setParseLab(String parseLab) { this.parseLab = parseLab; }
    public String getNowResult() { return nowResult; }
    public void setNowResult(String nowResult) { this.nowResult = nowResult; }
    /** True for an item whose page is built locally rather than read from the service. */
    public boolean isLocalNode() { return localNode; }
    public void setLocalNode(boolean localNode) { this.localNode = localNode; }
    public String getRatingURI() { return ratingURI; }
    public void setRatingURI(String ratingURI) { this.ratingURI = ratingURI; }
    public String getThumbRating() { return thumbRating; }
    public void setThumbRating(String thumbRating) { this.thumbRating = thumbRating; }
    public ErrorReportData getErrorReportData() { return errorReportData; }
    public void setErrorReportData(ErrorReportData errorReportData) { this.errorReportData = errorReportData; }
}
