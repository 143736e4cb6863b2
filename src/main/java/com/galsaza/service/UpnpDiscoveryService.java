package com.galsaza.service;

public class UpnpDiscoveryService {
    public UpnpDiscoveryService(android.content.Context c) {}
}
