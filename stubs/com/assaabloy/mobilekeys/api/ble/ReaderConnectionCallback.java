// A small stand-in for the mobile-keys SDK's ReaderConnectionCallback, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

/**
 * Connects one listener to the reader connection events.
 * JOINS app.ble: the events come through app.ble's ConnectionDelegate (BleOpeningController posts
 * them); when ListenerEventReceiver and ConnectionDelegate join the build this class becomes
 * {@code extends ListenerEventReceiver<ReaderConnectionListener>}. Until then it keeps the
 * listener and nothing delivers events to it.
 */
public class ReaderConnectionCallback {
    private final Context context;
    private ReaderConnectionListener listener;

    public ReaderConnectionCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerReceiver(ReaderConnectionListener listener) {
        this.listener = listener;
    }

    public void unregisterReceiver() {
        this.listener = null;
    }
}
