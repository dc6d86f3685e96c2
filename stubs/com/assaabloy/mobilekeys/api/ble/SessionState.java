// A small stand-in for the mobile-keys SDK's SessionState, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

/** The steps of a BLE session with a reader. */
public enum SessionState {
    CLOSED,
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED,
    DISCOVERING,
    DISCOVERED,
    SUBSCRIBING,
    SUBSCRIBED,
    UNSUBSCRIBED,
    RECEIVE,
    TRANSMIT,
    TIMEOUT,
    MTU_UPDATED,
    REQUESTING_MTU_UPDATE,
    REQUEST_CONNECTION_PRIORITY;

    /** A link lost while still connecting may be tried again. */
    public boolean canReconnect() {
        return this == CONNECTING;
    }

    /** The session is over. */
    public boolean isFinal() {
        return this == CLOSED || this == DISCONNECTED || this == TIMEOUT;
    }
}
