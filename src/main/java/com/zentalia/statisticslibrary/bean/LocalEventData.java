package com.zentalia.statisticslibrary.bean;

/**
 * A statistics event waiting in the local database: its JSON content, its queue ("now" or
 * "delay") and the time it was stored, which also identifies it.
 */
public class LocalEventData {
    private String report_content;
    private String report_type;
    private String report_date;

    public String getReport_content() {
        return report_content;
    }

    public void setReport_content(String report_content) {
        this.report_content = report_content;
    }

    public String getReport_type() {
        return report_type;
    }

    public void setReport_type(String report_type) {
        this.report_type = report_type;
    }

    public String getReport_date() {
        return report_date;
    }

    public void setReport_date(String report_date) {
        this.report_date = report_date;
    }
}
