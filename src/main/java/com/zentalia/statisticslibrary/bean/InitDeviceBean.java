/*
 * Holds the ten values given to its one constructor in final fields. It has no getters or setters,
 * so the object never changes after it is built.
 */
package com.zentalia.statisticslibrary.bean;

/**
 * Body of the statistics device-info call: the app, the phone and the library version.
 */
public class InitDeviceBean {
    private final String os;
    private final String versionCode;
    private final String appName;
    private final String osVersion;
    private final String model;
    private final String uuid;
    private final int formatVersion;
    private final String sdkVersion;
    private final String appId;
    private final String codeBaseVersion;

    /**
     * Each parameter goes to the field of the same name. Most are Strings, so arguments passed in
     * the wrong order still compile but are stored under the wrong names.
     */
    public InitDeviceBean(String os, String versionCode, String appName, String osVersion, String model, String uuid,
                          int formatVersion, String sdkVersion, String appId, String codeBaseVersion) {
        this.os = os;
        this.versionCode = versionCode;
        this.appName = appName;
        this.osVersion = osVersion;
        this.model = model;
        this.uuid = uuid;
        this.formatVersion = formatVersion;
        this.sdkVersion = sdkVersion;
        this.appId = appId;
        this.codeBaseVersion = codeBaseVersion;
    }
}
