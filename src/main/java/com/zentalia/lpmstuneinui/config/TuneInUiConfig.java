package com.zentalia.lpmstuneinui.config;

/**
 * Settings of the TuneIn pages: altMode selects their alternative layout.
 */
public class TuneInUiConfig {
    public static boolean altMode = false;
}
