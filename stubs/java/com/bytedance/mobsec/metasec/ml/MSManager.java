// Stand-in for the metasec anti-fraud SDK's MSManager (not served): keeps the ids and the reported
// scenes in memory.
package com.bytedance.mobsec.metasec.ml;

import java.util.ArrayList;
import java.util.List;

public class MSManager {

    private final MSConfig config;
    private final List<String> reports = new ArrayList<>();

    MSManager(MSConfig config) {
        this.config = config;
    }

    public void setBDDeviceID(String deviceId) {
        config.deviceId = deviceId;
    }

    public void setInstallID(String installId) {
        config.installId = installId;
    }

    /** Reports a scene ("init", ...) with the current device and install ids. */
    public synchronized void report(String scene) {
        reports.add(scene + ":" + config.deviceId + ":" + config.installId);
    }
}
