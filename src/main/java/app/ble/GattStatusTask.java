/*
 * Carries a GATT status and device onto a Runnable so that the characteristic-read outcome is
 * delivered through the callback's listener wherever the task is run.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

public final class GattStatusTask implements Runnable {
    public final int status;
    public final BluetoothDevice device;
    public final GattServerCallback callback;

    @Override
    public final void run() {
        // Only a GATT_SUCCESS status reaches the listener, and any other status produces no
        // notification.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            callback.listener.onCharacteristicRead(device);
        } else {
            Integer.valueOf(status);
        }
    }

    public GattStatusTask(GattServerCallback callback, int status, BluetoothDevice device) {
        this.callback = callback;
        this.status = status;
        this.device = device;
    }
}
