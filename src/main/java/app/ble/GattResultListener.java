/*
 * Single callback reporting a GATT operation's outcome as a RetryableException.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

public interface GattResultListener {
	void onGattResult(BluetoothGatt gatt, RetryableException result);
}
