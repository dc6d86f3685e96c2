/*
 * Mirrors SubscribeTask: when run, passes the stored device to onUnsubscribed of the callback's
 * listener, which is read at run time.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;

public final class UnsubscribeTask implements Runnable {

    public final GattServerCallback callback;
    public final BluetoothDevice device;

    public UnsubscribeTask(GattServerCallback callback, BluetoothDevice device) {
        this.callback = callback;
        this.device = device;
    }

    @Override
    public final void run() {
        callback.listener.onUnsubscribed(device);
    }
}
