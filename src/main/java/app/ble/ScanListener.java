package app.ble;

public interface ScanListener {
    void onSessionClosed(BleDevice2 device);

    void onSessionFailed(BleDevice2 device);

    void onSessionStarted(BleDevice2 device);
}
