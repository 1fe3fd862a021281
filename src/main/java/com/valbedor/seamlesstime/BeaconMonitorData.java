/*
 * Holds the beacon list that BeaconMonitor publishes after each scan window, in one instance
 * created on first getInstance call.
 */
package com.valbedor.seamlesstime;

import java.util.ArrayList;
import java.util.List;

public class BeaconMonitorData {
    public List<BleAdvertisement.IbeaconInfo> iBeaconList = new ArrayList<>();
    public static BeaconMonitorData getInstance() {
        return SingletonHolder.INSTANCE;
    }
    private static class SingletonHolder {
        private static final BeaconMonitorData INSTANCE = new BeaconMonitorData();
    }
}
