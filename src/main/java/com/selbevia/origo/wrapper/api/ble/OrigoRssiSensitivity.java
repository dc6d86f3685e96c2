package com.selbevia.origo.wrapper.api.ble;

public enum OrigoRssiSensitivity {
    /**
     * Moves the RSSI range near/far down by 6 dB. Note that this can allow false triggering.
     */
    LOW(-6),

    /**
     * Default near/far RSSI range.
     */
    NORMAL(0),

    /**
     * Moves the RSSI range near/far up by 6 dB. Note that this can cause battery drain.
     */
    HIGH(6);
    /**
     * Offset in dB for the near/far RSSI range: -6, 0 or +6.
     */
    private final int value;

    OrigoRssiSensitivity(int value) {
        this.value = value;
    }

    /**
     * Return ssi threshold value
     */
    public int value() {
        return value;
    }
}
