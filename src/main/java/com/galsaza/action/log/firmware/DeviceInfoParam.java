package com.galsaza.action.log.firmware;

/**
 * One device row of a log collection: a master or a slave of a group, the addresses and scheme its
 * logs are fetched with, whether SSDP still sees it, and the log text fetched.
 */
public class DeviceInfoParam {
    public boolean bMasterDev;
    public String masterName = "";
    public String slaveName = "";
    public String security = "";
    public String masterDevIP = "";
    public String slaveDevIP = "";
    public String uuid = "";
    public String router = "";
    public boolean bSSDPOnlie;
    public String result_data;

    public boolean isbMasterDev() {
        return bMasterDev;
    }

    public void setbMasterDev(boolean bMasterDev) {
        this.bMasterDev = bMasterDev;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public void setSlaveName(String slaveName) {
        this.slaveName = slaveName;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getMasterDevIP() {
        return masterDevIP;
    }

    public void setMasterDevIP(String masterDevIP) {
        this.masterDevIP = masterDevIP;
    }

    public void setSlaveDevIP(String slaveDevIP) {
        this.slaveDevIP = slaveDevIP;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public boolean isbSSDPOnlie() {
        return bSSDPOnlie;
    }

    public void setbSSDPOnlie(boolean bSSDPOnlie) {
        this.bSSDPOnlie = bSSDPOnlie;
    }
}
