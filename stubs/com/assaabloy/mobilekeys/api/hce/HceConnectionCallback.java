// A small stand-in for the mobile-keys SDK's HceConnectionCallback, which is not served here.
package com.assaabloy.mobilekeys.api.hce;

import android.content.Context;

import app.ble.ApduResponses;
import app.ble.ListenerEventReceiver;

/**
 * Connects one listener to the card emulation session events, which come over the SDK side's
 * event bus (app.ble's ConnectionDelegate).
 */
public class HceConnectionCallback extends ListenerEventReceiver<HceConnectionListener> {
    public HceConnectionCallback(Context context) {
        super(context, ApduResponses.class, (listener, event) -> ((ApduResponses) event).deliverTo(listener));
    }
}
