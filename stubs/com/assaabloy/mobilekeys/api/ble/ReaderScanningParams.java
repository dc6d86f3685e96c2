// A small stand-in for the mobile-keys SDK's ReaderScanningParams, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.api.ble.filter.AmnesiacArmaSignalFilter;

/** How scanning smooths each reader's signal strength. */
public class ReaderScanningParams {
    public SignalFilterCreator getSignalFilterCreator() {
        return deviceId -> new AmnesiacArmaSignalFilter(0.6, 2000L);
    }
}
