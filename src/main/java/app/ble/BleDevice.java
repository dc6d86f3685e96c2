/*
 * BleDevice extends the library Device type with a connected flag, which starts false and changes
 * only through setConnected.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.Device;

public class BleDevice extends Device {
    private boolean connected;

    public BleDevice(String message, String deviceId) {
        super(message, deviceId);
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
