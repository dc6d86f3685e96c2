// A small stand-in for the mobile-keys SDK's OpeningType, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

/** The gesture or range that opens a reader. */
public enum OpeningType {
    APPLICATION_SPECIFIC,
    MOTION,
    PROXIMITY,
    PROXIMITY_ENHANCED,
    SEAMLESS
}
