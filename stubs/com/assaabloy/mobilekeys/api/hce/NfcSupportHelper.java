// A small stand-in for the mobile-keys SDK's NfcSupportHelper, which is not served here.
package com.assaabloy.mobilekeys.api.hce;

import android.content.Context;
import android.content.pm.PackageManager;

public final class NfcSupportHelper {
    private NfcSupportHelper() {
    }

    /** True when the device can emulate a card to an NFC reader. */
    public static boolean supportsNfc(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
    }
}
