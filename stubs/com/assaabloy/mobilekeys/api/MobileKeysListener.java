// A small stand-in for the mobile-keys SDK's MobileKeysListener, which is not served here.
package com.assaabloy.mobilekeys.api;

public interface MobileKeysListener {
    /** Bit 0: the endpoint info changed; bit 1: the keys changed. */
    void onMobileKeysChanged(int changes);
}
