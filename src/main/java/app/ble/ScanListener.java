/*
 * Callbacks through which a scanner reports devices appearing, changing or disappearing.
 */
package app.ble;

public interface ScanListener {
    void onDeviceRemoved(ScannedDevice device);

    void onDeviceUpdated(ScannedDevice device);

    void onDeviceAdded(ScannedDevice device);
}
