package app.ble;

/** How the phone connects to a reader and how long it waits for it. */
public interface ConnectionSettings {
    /** When the connection priority is asked for: once connected, or (devices that need it) as the connection starts. */
    enum TransportMode {
        DEFAULT,
        QUIRK
    }

    int getConnectionTimeout();

    int getDisconnectionTimeout();

    int getApduTimeout();

    int getApduFragmentTimeout();

    /** A BluetoothGatt connection priority, or -1 for none. */
    int getConnectionPriority();

    int transportFlags();

    int physicalFlags();

    byte[] getEotPayload();

    boolean shouldNegotiateMtu();

    boolean autoConnect();
}
