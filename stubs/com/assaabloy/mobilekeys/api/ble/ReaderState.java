// A small stand-in for the mobile-keys SDK's ReaderState, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

public enum ReaderState {
    WITHIN_PROXIMITY_RANGE,
    WITHIN_SEAMLESS_RANGE,
    WITHIN_MOTION_RANGE,
    OUT_OF_RANGE
}
