package app.ble;

import android.bluetooth.BluetoothDevice;

public final class GattStatusTask implements Runnable {
    public final int status;
    public final BluetoothDevice device;
    public final GattServerCallback callback;

    @Override
    public final void run() {
        int i = status;
        if (i == 0) {
            callback.listener.onCharacteristicRead(device);
        } else {
            Integer.valueOf(i);
        }
    }

    public GattStatusTask(GattServerCallback gattServerCallback, int n, BluetoothDevice bluetoothDevice) {
        callback = gattServerCallback;
        status = n;
        device = bluetoothDevice;
    }
}
