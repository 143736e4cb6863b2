/*
 * Tracks one light's power, brightness and last-changed kind by parsing MCU reply strings. Each
 * handled reply updates the fields and then posts this object on the default EventBus. Wake-up and
 * bedtime replies first post an IOT4NormalRateItem, and their "FF" end marker returns before
 * anything is posted. Replies without this light's prefix are ignored.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model;

import com.galsaza.action.log.LogManager;
import com.galsaza.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class IotLightState {

    String deviceId = "";
    boolean on = false;
    int percentage = 0;
    int mode = 0; //0、未知；1、开关状态；2、亮度；3、颜色

    private void setOn (boolean b) {
        on = b;
    }

    private void setMode(int m) {
        mode = m;
    }

    private void setPercentage(int percent) {
        percentage = percent;
    }

    public int getMode() {
        return mode;
    }

    public int getPercentage() {
        return percentage;
    }

    public boolean isOn() {
        return on;
    }

    public void parseMcuMessage(String msg) {
        if (StringUtils.isNullOrEmpty(msg)) return;
        // Only text containing the prefix with the current iotIndex is handled, so it must match
        // the index used when building commands.
        if (!msg.contains("MCU+PAS+IOT" + IotCommandBuilder.iotIndex)) return;

        // Strips spaces and '&', then removes the prefix with its '+' first and without it second,
        // because the Percentage, Color, Getup and Gobed replies have no '+' after the index. For
        // example "MCU+PAS+IOT1+ON&" becomes "ON" and "MCU+PAS+IOT1Percentage+50&" becomes
        // "Percentage+50".
        msg = msg.replace(" ", "").replace("&", "");
        msg = msg.replace("MCU+PAS+IOT"+IotCommandBuilder.iotIndex+"+", "");
        msg = msg.replace("MCU+PAS+IOT"+IotCommandBuilder.iotIndex, "");
        LogManager.Logger2.e("MUZO-UI", "MCU msg = " + msg);
        if (msg.contains("Percentage")) {
            msg = msg.replace("Percentage","");
            msg = msg.replace("+", "");
            int p = 0;
            try {
                // "Percentage+50" reduces to "50", giving 50; if parsing fails, p stays 0 and mode
                // is still set to 2.
                p = Integer.parseInt(msg);
            } catch (Exception e) {
                LogManager.Logger2.e("MUZO-UI", "parseInt error：MCU msg = " + msg);
                e.printStackTrace();
            }

            setPercentage(p);
            setMode(2);
        } else if (msg.contains("Color")) {
            msg = msg.replace("Color","");
            msg = msg.replace("+", "");
            // The color value itself is not stored; only the mode records that a color reply
            // arrived.
            setMode(3);
        } else if (msg.contains("Getup")) {
            msg = msg.replace("Getup","");
            msg = msg.replace("+", "");
            // Assumes at least four characters: for example "07301F" gives hour "07", minute "30"
            // and weekday "1F". Hour and minute are parsed as decimal, so non-digit text throws
            // NumberFormatException out of this method.
            String hour = msg.substring(0,2);
            String min = msg.substring(2,4);
            String week = msg.substring(msg.length()-2);
            // "FF" in the hour or minute marks the end of the list and returns before either event
            // is posted.
            if (hour.toUpperCase().equals("FF") || min.toUpperCase().equals("FF")) {
                return; // end
            }
            IOT4NormalRateItem rateItem = new IOT4NormalRateItem();
            // Type 3 marks a wake-up entry; the bedtime branch below uses type 1.
            rateItem.setType(3);
            rateItem.setHour(Integer.parseInt(hour));
            rateItem.setMintue(Integer.parseInt(min));
            rateItem.setWeekdayNum(week);
            EventBus.getDefault().post(rateItem);
        } else if (msg.contains("Gobed")) {
            msg = msg.replace("Gobed","");
            msg = msg.replace("+", "");
            String hour = msg.substring(0,2);
            String min = msg.substring(2,4);
            String week = msg.substring(msg.length()-2);
            if (hour.toUpperCase().equals("FF") || min.toUpperCase().equals("FF")) {
                return; // end
            }
            IOT4NormalRateItem rateItem = new IOT4NormalRateItem();
            rateItem.setType(1);
            rateItem.setHour(Integer.parseInt(hour));
            rateItem.setMintue(Integer.parseInt(min));
            rateItem.setWeekdayNum(week);
            EventBus.getDefault().post(rateItem);
        } else {
            // Any other reply is read as power state: only the exact remaining text "000" switches
            // the light off, and any other text switches it on.
            String s = msg.replace("+", "");
            if (s.equals("000")) {
                setOn(false);
            } else {
                setOn(true);
            }
            setMode(1);
        }

        // Posts this same mutable object, so subscribers see whatever the fields hold when they
        // read them.
        EventBus.getDefault().post(this);
    }

    /**
     * Stored only; the parsing above never reads it.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
