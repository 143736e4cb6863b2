package com.galsaza.adapter;

public class SettingItemAdapter {
}
