package com.zentalia.linkplayamazonmusicsdk.model;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * Header of an Amazon Music list: the item the list was opened from, the path of its next page
 * (empty on the last page) and, when the service refused the request, its error report.
 */
public class AmazonPlayHeader extends LPPlayHeader {
    private AmazonPlayItem fatherPlayItem;
    private ErrorReportData errorReportData;
    private String nextPage;

    public AmazonPlayItem getFatherPlayItem() {
        return fatherPlayItem;
    }

    public void setFatherPlayItem(AmazonPlayItem fatherPlayItem) {
        this.fatherPlayItem = fatherPlayItem;
    }

    public ErrorReportData getErrorReportData() {
        return errorReportData;
    }

    public void setErrorReportData(ErrorReportData errorReportData) {
        this.errorReportData = errorReportData;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }
}
