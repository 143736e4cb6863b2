/*
 * Serves as the Gson target for the device-info reply. The top-level object has one commonInfo
 * member, whose fields are filled by name from the JSON and exposed through plain getters and
 * setters. BleWifiProvisioner attaches a parsed instance to the connected device, wrapping a bare
 * reply under commonInfo first so that the nesting here always matches.
 */
package com.lp.ble.manager;

import java.io.Serializable;

public class LPBLEDeviceInfo implements Serializable {
    /**
     * The only member Gson fills at the top level. A reply lacking this key parses to an object
     * whose commonInfo stays null unless it was wrapped first.
     */
    private CommonInfo commonInfo;

    public CommonInfo getCommonInfo() {
        return commonInfo;
    }

    public void setCommonInfo(CommonInfo commonInfo) {
        this.commonInfo = commonInfo;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing LPBLEDeviceInfo. Both
     * classes implement Serializable, so the record serializes together with its outer object.
     */
    public class CommonInfo implements Serializable {

        private String name = "";
        private String uuid = "";
        /**
         * Field names match the JSON keys exactly, including the underscores and the capitalised
         * BT_MAC, because Gson maps keys to field names here without annotations.
         */
        private String BT_MAC = "";
        private String security_version = "";
        private String hotpotState = "";
        private String wifiMode = "";
        private String btMode = "";
        private int battery = 0;
        private int charge_status = 0;
        /**
         * Kept as text such as "1.0.3". BleWifiProvisioner reads the version from the raw JSON
         * rather than from this field.
         */
        private String protocolVersion = "";
        private String bleVersion = "";
        private String firmware = "";
        private String bt_name = "";
        private String sn = "";
        private boolean wifi_5G = false;
        private String userName = "";
        private int first_oobe = -1;

        public String getBT_MAC() {
            return this.BT_MAC;
        }

        public int getBattery() {
            return this.battery;
        }

        public String getBleVersion() {
            return this.bleVersion;
        }

        public String getBtMode() {
            return this.btMode;
        }

        public String getBt_name() {
            return this.bt_name;
        }

        public int getCharge_status() {
            return this.charge_status;
        }

        public String getFirmware() {
            return this.firmware;
        }

        public int getFirst_oobe() {
            return this.first_oobe;
        }

        public String getHotpotState() {
            return this.hotpotState;
        }

        public String getName() {
            return this.name;
        }

        public String getProtocolVersion() {
            return this.protocolVersion;
        }

        public String getSecurity_version() {
            return this.security_version;
        }

        public String getSn() {
            return this.sn;
        }

        public String getUserName() {
            return this.userName;
        }

        public String getUuid() {
            return this.uuid;
        }

        public String getWifiMode() {
            return this.wifiMode;
        }

        public boolean isWifi_5G() {
            return this.wifi_5G;
        }

        public void setBT_MAC(String btMac) {
            this.BT_MAC = btMac;
        }

        public void setBattery(int battery) {
            this.battery = battery;
        }

        public void setBleVersion(String bleVersion) {
            this.bleVersion = bleVersion;
        }

        public void setBtMode(String btMode) {
            this.btMode = btMode;
        }

        public void setBt_name(String btName) {
            this.bt_name = btName;
        }

        public void setCharge_status(int chargeStatus) {
            this.charge_status = chargeStatus;
        }

        public void setFirmware(String firmware) {
            this.firmware = firmware;
        }

        public void setFirst_oobe(int firstOobe) {
            this.first_oobe = firstOobe;
        }

        public void setHotpotState(String hotpotState) {
            this.hotpotState = hotpotState;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProtocolVersion(String protocolVersion) {
            this.protocolVersion = protocolVersion;
        }

        public void setSecurity_version(String securityVersion) {
            this.security_version = securityVersion;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setWifiMode(String wifiMode) {
            this.wifiMode = wifiMode;
        }

        public void setWifi_5G(boolean wifi5G) {
            this.wifi_5G = wifi5G;
        }
    }
}
