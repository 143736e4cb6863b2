package com.zentalia.linkplayamazonmusicsdk.model;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * Header of an Amazon Music list: the item the list was opened from and, when the service refused
 * the request, its error report.
 */
public class AmazonPlayHeader extends LPPlayHeader {
    private AmazonPlayItem fatherPlayItem;
    private ErrorReportData errorReportData;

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
}
