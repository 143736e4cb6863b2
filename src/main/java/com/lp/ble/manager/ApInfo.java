package com.lp.ble.manager;

import java.util.List;

/** A device's answer to the network list command: the networks it sees ("aplist"). */
public class ApInfo {
    private List<ApItem> aplist;

    public List<ApItem> getAplist() {
        return aplist;
    }
}
