package com.galsaza.service;

public class DeviceCacheService {
    public static DeviceCacheService getInstance() { return null; }
}
