/*
 * Builds the "MCU+PAS+...&" command strings sent to the light's MCU. Most of them embed iotIndex,
 * and IotLightState uses that same static to recognise replies, so changing it retargets both
 * sending and parsing. The power and status builders switch to a JSON body or a plain GetStatus
 * when AppConfig.useJsonCommands is set.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model;

import android.graphics.Color;

import com.galsaza.action.log.LogManager;

import config.AppConfig;

public class IotCommandBuilder {

    /**
     * Public and mutable, starting at 1; every builder reads it when it runs, so a change affects
     * all commands built afterwards.
     */
    public static int iotIndex = 1;

    /**
     * Pads each channel to two hex digits and drops alpha, for example red 10, green 128, blue 255
     * gives "0a"+"80"+"ff" and then "0A80FF".
     */
    private static String colorToHex(int color) {
        StringBuffer colorHex = new StringBuffer();
        String r = Integer.toHexString(Color.red(color));
        colorHex.append( r.length() > 1 ? r : "0" + r );
        String g = Integer.toHexString(Color.green(color));
        colorHex.append( g.length() > 1 ? g : "0" + g );
        String b = Integer.toHexString(Color.blue(color));
        colorHex.append( b.length() > 1 ? b : "0" + b );
        return colorHex.toString().toUpperCase();
    }

    public static String getFanPowerCmd(boolean isOn) {
        String cmd;
        // In text mode this produces the same "+ON&"/"+OFF&" string as getLightPowerCmd, for
        // example "MCU+PAS+IOT1+ON&" when iotIndex is 1.
        if (!AppConfig.useJsonCommands) {
            if (isOn) {
                cmd = "MCU+PAS+IOT" + iotIndex + "+ON&";
            } else {
                cmd = "MCU+PAS+IOT" + iotIndex + "+OFF&";
            }
        } else {
            if (isOn) {
                cmd = "MCU+PAS+{\"fan_power\":\"ON\"}&";
            } else {
                cmd = "MCU+PAS+{\"fan_power\":\"OFF\"}&";
            }
            LogManager.Logger2.e("MUZO-UI", "getFanOnOffCmd cmd:" + cmd);
        }
        return cmd;
    }

    public static String getColorCmd(int color) {
        // No '+' separates the index from "Color", for example "MCU+PAS+IOT1Color+0A80FF&".
        return "MCU+PAS+IOT" + iotIndex + "Color+" + colorToHex(color) + "&";
    }

    public static String getGetupCmd(String hexTime) {
        // hexTime goes in exactly as given; its format is not checked here.
        return "MCU+PAS+IOT" + iotIndex + "Getup+" + hexTime + "&";
    }

    public static String getGetupEndCmd() {
        // "END" in place of a time closes the wake-up sequence, for example
        // "MCU+PAS+IOT1Getup+END&".
        return "MCU+PAS+IOT" + iotIndex + "Getup+END&";
    }

    public static String getGobedCmd(String hexTime) {
        return "MCU+PAS+IOT" + iotIndex + "Gobed+" + hexTime + "&";
    }

    public static String getGobedEndCmd() {
        return "MCU+PAS+IOT" + iotIndex + "Gobed+END&";
    }

    public static String getLightStatusCmd() {
        String cmd;
        if (AppConfig.useJsonCommands) {
            // The JSON-mode status request carries no iotIndex.
            cmd = "MCU+PAS+GetStatus&";
            LogManager.Logger2.e("MUZO-UI", "getIOTLightStatusCmd cmd:" + cmd);
        } else {
            cmd = "MCU+PAS+IOT" + iotIndex + "+Getlightstatus&";
        }

        return cmd;
    }

    public static String getLightPowerCmd(boolean isOn) {
        String cmd;
        if (!AppConfig.useJsonCommands) {
            if (isOn) {
                cmd = "MCU+PAS+IOT" + iotIndex + "+ON&";
            } else {
                cmd = "MCU+PAS+IOT" + iotIndex + "+OFF&";
            }
        } else {
            // JSON mode uses the key "light_power" where the fan builder uses "fan_power", so only
            // this mode tells the two commands apart.
            if (isOn) {
                cmd = "MCU+PAS+{\"light_power\":\"ON\"}&";
            } else {
                cmd = "MCU+PAS+{\"light_power\":\"OFF\"}&";
            }
            LogManager.Logger2.e("MUZO-UI", "getIOTOnOffCmd cmd:" + cmd);
        }
        return cmd;
    }

    public static String getPercentageCmd(int percent) {
        // percent is not range-checked, so 50 gives "MCU+PAS+IOT1Percentage+50&" and 150 would be
        // sent as written.
        return "MCU+PAS+IOT" + iotIndex + "Percentage+" + percent + "&";
    }

}
