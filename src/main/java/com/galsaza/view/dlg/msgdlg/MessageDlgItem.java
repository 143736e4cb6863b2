package com.galsaza.view.dlg.msgdlg;

import android.app.Activity;

/**
 * The content of a message dialog: its activity, title and message (with the message's gravity),
 * and the texts and colours of its confirm and cancel buttons.
 */
public class MessageDlgItem {
    public Activity activity;
    public String title = "";
    public String message = "";
    public int message_gravity = android.view.Gravity.CENTER;
    public String btnConfimText = "";
    public int btnConfimColor;
    public String btnCancelText = "";
    public int btnCancelColor;
}
