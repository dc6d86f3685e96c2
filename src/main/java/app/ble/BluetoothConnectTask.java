package app.ble;

import android.bluetooth.BluetoothDevice;

public final class BluetoothConnectTask implements Runnable {

    public final GattServerCallback callback;
    public final BluetoothDevice device;

    public BluetoothConnectTask(GattServerCallback gattServerCallback, BluetoothDevice bluetoothDevice) {
        callback = gattServerCallback;
        device = bluetoothDevice;
    }

    @Override
    public final void run() {
        callback.listener.onUnsubscribed(device);
    }
}
