package com.galsaza.utils;

/** Whether the debug aids of the pages show (system property "app.debug"). */
public class DebugFlags {
    public static boolean enabled = Boolean.getBoolean("app.debug");
}
