package org.wireme.mediaserver;

public class MacAddressUtil {
}
