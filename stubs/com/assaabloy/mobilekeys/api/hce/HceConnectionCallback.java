// A small stand-in for the mobile-keys SDK's HceConnectionCallback, which is not served here.
package com.assaabloy.mobilekeys.api.hce;

import android.content.Context;

/**
 * Connects one listener to the card emulation session events.
 * JOINS app.ble: the events come through app.ble's ConnectionDelegate; when ListenerEventReceiver
 * and ConnectionDelegate join the build this class becomes
 * {@code extends ListenerEventReceiver<HceConnectionListener>}. Until then it keeps the listener
 * and nothing delivers events to it.
 */
public class HceConnectionCallback {
    private final Context context;
    private HceConnectionListener listener;

    public HceConnectionCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerReceiver(HceConnectionListener listener) {
        this.listener = listener;
    }

    public void unregisterReceiver() {
        this.listener = null;
    }
}
