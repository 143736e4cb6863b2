package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model;

/**
 * One wake-up (type 3) or bedtime (type 1) schedule entry reported by the light: time of day and
 * the weekday bits as the two hex digits the light sends.
 */
public class IOT4NormalRateItem {
    private int type;
    private int hour;
    private int mintue;
    private String weekdayNum;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMintue() {
        return mintue;
    }

    public void setMintue(int mintue) {
        this.mintue = mintue;
    }

    public String getWeekdayNum() {
        return weekdayNum;
    }

    public void setWeekdayNum(String weekdayNum) {
        this.weekdayNum = weekdayNum;
    }
}
