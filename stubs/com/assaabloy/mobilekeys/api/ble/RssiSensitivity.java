// A small stand-in for the mobile-keys SDK's RssiSensitivity, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

/** Moves the signal-strength ranges by an offset in dB. */
public enum RssiSensitivity {
    LOW(-6),
    NORMAL(0),
    HIGH(6);

    private final int value;

    RssiSensitivity(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
