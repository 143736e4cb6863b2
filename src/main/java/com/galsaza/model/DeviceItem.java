package com.galsaza.model;

public class DeviceItem {
    public DeviceProperty devStatus;
    public DeviceInfoExt devInfoExt;
}
