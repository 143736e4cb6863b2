package com.galsaza.service;

public class DeviceManager {
    public static DeviceManager getInstance() { return null; }
}
