// A small stand-in for the mobile-keys SDK's HceConnectionListener, which is not served here.
package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

/** Hears of the sessions an NFC reader opens with card emulation. */
public interface HceConnectionListener {
    void onHceSessionOpened();

    /** The reason is the card emulation service's deactivation reason. */
    void onHceSessionClosed(int reason);

    void onHceSessionInfo(ReaderConnectionInfoType info);
}
