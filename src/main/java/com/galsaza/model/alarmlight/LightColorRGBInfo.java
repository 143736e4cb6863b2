package com.galsaza.model.alarmlight;

import android.graphics.Color;

import java.util.Locale;

/**
 * A light colour as red, green and blue (0-255) and as the "#RRGGBB" text the light takes.
 */
public class LightColorRGBInfo {
    private int red;
    private int green;
    private int blue;
    private String hexColor;

    public LightColorRGBInfo(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.hexColor = String.format(Locale.US, "#%02X%02X%02X", red, green, blue);
    }

    /** @param hexColor "#RRGGBB" */
    public LightColorRGBInfo(String hexColor) {
        this(Color.red(Color.parseColor(hexColor)), Color.green(Color.parseColor(hexColor)),
                Color.blue(Color.parseColor(hexColor)));
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public String getHexColor() {
        return hexColor;
    }

    /** The colour as an opaque ARGB int. */
    public int getColor() {
        return Color.rgb(red, green, blue);
    }
}
