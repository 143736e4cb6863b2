package com.zentalia.lpmdpkit.utils;

public class LinkPreferencesHelper {
}
