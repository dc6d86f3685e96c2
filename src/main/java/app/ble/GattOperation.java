/*
 * Runs one GATT operation against the BluetoothGatt fixed at construction when executed as a
 * Runnable, and reports only a RetryableException to the listener.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

public abstract class GattOperation implements Runnable {

    private final GattResultListener listener;
    private final BluetoothGatt gatt;

    public GattOperation(BluetoothGatt gatt, GattResultListener listener) {
        this.listener = listener;
        this.gatt = gatt;
    }

    public abstract void performOperation(BluetoothGatt gatt) throws RetryableException;

    @Override
    public void run() {
        // Other runtime exceptions are not caught here and escape run() unchanged.
        try {
            performOperation(gatt);
        } catch (RetryableException e) {
            listener.onGattResult(gatt, e);
        }
    }
}
