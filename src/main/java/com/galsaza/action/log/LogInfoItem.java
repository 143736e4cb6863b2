package com.galsaza.action.log;

/**
 * One feedback report: its kind, the user's subject, email and description, the app, the log
 * directory to upload and the support ticket it belongs to.
 */
public class LogInfoItem {
    public String feedback_type = "";
    public String appName = "";
    public String subject = "";
    public String email = "";
    public String desc = "";
    public String issueType = "";
    public String filePath = "";
    public String ticketid = "";
    /** True when the user sent it, false for reports the app sends by itself. */
    public boolean isUserSend;
}
