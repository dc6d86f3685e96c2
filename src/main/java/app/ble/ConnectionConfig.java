package app.ble;

import com.assaabloy.mobilekeys.api.ble.SessionState;

/** Hears how the GATT connection to a reader goes. */
public interface ConnectionConfig {
    void onDeviceConnected(ScannedDevice device, int retriesLeft);

    void onDeviceDisconnected(ScannedDevice device, SessionState state);

    void onDeviceConnectionFailed(ScannedDevice device, SessionState state);

    void onSessionStateChanged(SessionState state);
}
