package app.ble;

/**
 * Makes a new channel to the keys for each BLE session.
 */
public interface KeyProvider {
    SessionChannel createChannel();
}
