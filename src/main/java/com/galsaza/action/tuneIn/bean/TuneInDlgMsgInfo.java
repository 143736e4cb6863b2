package com.galsaza.action.tuneIn.bean;

/** The content of a TuneIn message dialog: title, message and the text of its one button. */
public class TuneInDlgMsgInfo {
    private String title = "";
    private String msg = "";
    private String option = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
