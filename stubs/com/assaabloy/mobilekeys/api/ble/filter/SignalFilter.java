// A small stand-in for the mobile-keys SDK's SignalFilter, which is not served here.
package com.assaabloy.mobilekeys.api.ble.filter;

/** Smooths a reader's signal strength over its samples. */
public interface SignalFilter {
    /** Takes one RSSI sample and gives the smoothed value. */
    double filter(int rssi);
}
