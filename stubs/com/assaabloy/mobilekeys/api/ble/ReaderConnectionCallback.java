// A small stand-in for the mobile-keys SDK's ReaderConnectionCallback, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import app.ble.ConnectionEvents;
import app.ble.ListenerEventReceiver;

/**
 * Connects one listener to the reader connection events: the BLE openings' opened, closed and
 * failed events, on the main thread.
 */
public class ReaderConnectionCallback extends ListenerEventReceiver<ReaderConnectionListener> {
    public ReaderConnectionCallback(Context context) {
        super(context, ConnectionEvents.class,
                (listener, event) -> ((ConnectionEvents) event).deliverTo(listener));
    }
}
