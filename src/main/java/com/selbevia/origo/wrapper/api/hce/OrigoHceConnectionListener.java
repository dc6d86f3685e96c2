/*
 * Callback contract that receives HCE session open, close (with a reason code) and session-info
 * events from the wrapper.
 */
package com.selbevia.origo.wrapper.api.hce;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

public interface OrigoHceConnectionListener {

    void onHceSessionOpened();

    void onHceSessionClosed(int reason);

    void onHceSessionInfo(ReaderConnectionInfoType readerConnectionInfoType);
}
