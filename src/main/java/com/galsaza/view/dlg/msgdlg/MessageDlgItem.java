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
    /** Custom looks, each used only when its flag is set: dialog and button backgrounds
     * (drawable ids), title and message colours, and text sizes in pixels (0 keeps the layout's). */
    public boolean isDlgBGCustom;
    public int dlg_bg;
    public boolean isBtnsCustomBG;
    public int btnConfirmBG;
    public boolean isTitleCustomColor;
    public int titleColor;
    public boolean isMessageCustomColor;
    public int messageColor;
    public int titleTxtCustomSize;
    public int messageTxtCustomSize;
}
