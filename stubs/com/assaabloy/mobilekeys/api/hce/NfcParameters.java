// A small stand-in for the mobile-keys SDK's NfcParameters, which is not served here.
package com.assaabloy.mobilekeys.api.hce;

public interface NfcParameters {
    /** True when card emulation may answer a reader while the screen is off. */
    boolean attemptNfcWithScreenOff();
}
