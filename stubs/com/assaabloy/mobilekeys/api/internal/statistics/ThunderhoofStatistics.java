// A small stand-in for the mobile-keys SDK's ThunderhoofStatistics, which is not served here.
package com.assaabloy.mobilekeys.api.internal.statistics;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.google.gson.Gson;

import java.util.Map;

/**
 * What the eligibility server knows of this device model, as JSON: "supported" maps "NFC" and
 * opening type names to whether they were verified; "rssiCompensation" names an RssiSensitivity.
 */
public class ThunderhoofStatistics {
    private final Map<String, Boolean> supported;
    private final String rssiCompensation;

    public ThunderhoofStatistics(Map<String, Boolean> supported, String rssiCompensation) {
        this.supported = supported;
        this.rssiCompensation = rssiCompensation;
    }

    public static ThunderhoofStatistics fromJson(String json) {
        return new Gson().fromJson(json, ThunderhoofStatistics.class);
    }

    public boolean supportsNfc() {
        return supported != null && Boolean.TRUE.equals(supported.get("NFC"));
    }

    public boolean supportsOpeningType(OpeningType openingType) {
        return supported != null && Boolean.TRUE.equals(supported.get(openingType.name()));
    }

    /** NORMAL when the server names none. */
    public RssiSensitivity rssiCompensation() {
        return rssiCompensation == null ? RssiSensitivity.NORMAL : RssiSensitivity.valueOf(rssiCompensation);
    }
}
