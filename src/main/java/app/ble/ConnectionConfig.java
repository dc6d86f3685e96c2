package app.ble;

import com.assaabloy.mobilekeys.api.ble.SessionState;

/** Hears how the GATT connection to a reader goes. */
public interface ConnectionConfig {
    void onDeviceConnected(BleDevice2 device, int retriesLeft);

    void onDeviceDisconnected(BleDevice2 device, SessionState state);

    void onDeviceConnectionFailed(BleDevice2 device, SessionState state);

    void onSessionStateChanged(SessionState state);
}
