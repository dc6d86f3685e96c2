// A small stand-in for the mobile-keys SDK's AmnesiacArmaSignalFilter, which is not served here.
package com.assaabloy.mobilekeys.api.ble.filter;

import android.os.SystemClock;

/**
 * A moving average that weighs each new sample by the given factor, and forgets the past when
 * samples stop for longer than the given time: weight 0.6 and samples -60 then -70 give -66.
 */
public class AmnesiacArmaSignalFilter implements SignalFilter {
    private final double weight;
    private final long forgetAfterMillis;
    private double value;
    private long lastSampleMillis = -1;

    public AmnesiacArmaSignalFilter(double weight, long forgetAfterMillis) {
        this.weight = weight;
        this.forgetAfterMillis = forgetAfterMillis;
    }

    @Override
    public synchronized double filter(int rssi) {
        long now = SystemClock.elapsedRealtime();
        if (lastSampleMillis < 0 || now - lastSampleMillis > forgetAfterMillis) {
            value = rssi;
        } else {
            value = weight * rssi + (1 - weight) * value;
        }
        lastSampleMillis = now;
        return value;
    }
}
