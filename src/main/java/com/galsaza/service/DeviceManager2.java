package com.galsaza.service;

public class DeviceManager2 {
    public static DeviceManager2 getInstance() { return null; }
}
