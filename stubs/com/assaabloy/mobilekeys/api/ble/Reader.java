// A small stand-in for the mobile-keys SDK's Reader, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

import java.util.Collection;

/** A reader found by scanning (implemented on the SDK side). */
public interface Reader {
    int rssi();

    int rawRssi();

    long lastScanTimeStamp();

    /** The times of the reader's recent scan results. */
    Collection<Long> scanHistory();

    Movement getMovement();

    String address();

    String getName();

    boolean supportsOpeningType(OpeningType openingType);

    boolean isInRange(OpeningType openingType);

    boolean isInProximityRange();

    boolean isInMotionRange();

    boolean isInSeamlessRange();

    boolean isInApplicationSpecificRange();

    boolean isNfcTapPreferred();

    RssiConfiguration getRssiConfiguration();

    boolean isNetworkSupported();
}
