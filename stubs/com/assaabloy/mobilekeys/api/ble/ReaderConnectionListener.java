// A small stand-in for the mobile-keys SDK's ReaderConnectionListener, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

/** Hears of BLE openings: a connection opened, then closed with a result, or failed. */
public interface ReaderConnectionListener {
    void onReaderConnectionOpened(Reader reader, OpeningType openingType);

    void onReaderConnectionClosed(Reader reader, OpeningResult openingResult);

    void onReaderConnectionFailed(Reader reader, OpeningType openingType, OpeningStatus openingStatus);
}
