package com.galsaza.adapter;

public class DeviceListAdapter {
}
