package app.ble;

public interface ScanListener {
    void onSessionClosed(ScannedDevice device);

    void onSessionFailed(ScannedDevice device);

    void onSessionStarted(ScannedDevice device);
}
