package com.selbevia.origo.wrapper.api.ble;

/**
 * Scanning strategy; the builder defaults to OPTIMIZE_POWER_CONSUMPTION.
 */
public enum OrigoScanMode {
    /**
     * Scan as much as possible for best performance. Note that this might drain the battery.
     */
    OPTIMIZE_PERFORMANCE,

    /**
     * Scan less often to save power. This is the recommended setting.
     */
    OPTIMIZE_POWER_CONSUMPTION
}
