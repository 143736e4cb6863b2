package com.galsaza.action;

public class DeviceActions2 {
}
