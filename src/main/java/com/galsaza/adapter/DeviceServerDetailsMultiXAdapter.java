package com.galsaza.adapter;

public class DeviceServerDetailsMultiXAdapter {
}
