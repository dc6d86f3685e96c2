package app.ble;

public interface ScanListener {
    void onDeviceRemoved(BleDevice2 device);

    void onDeviceUpdated(BleDevice2 device);

    void onDeviceAdded(BleDevice2 device);
}
