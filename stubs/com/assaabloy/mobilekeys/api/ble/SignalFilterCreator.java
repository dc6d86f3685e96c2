// A small stand-in for the mobile-keys SDK's SignalFilterCreator, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

public interface SignalFilterCreator {
    /** A fresh filter for the device with this id. */
    SignalFilter createFilter(String deviceId);
}
