/*
 * When run, hands the device that subscribed to the listener of the given GATT server callback;
 * both fields are fixed at construction.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;

public final class SubscribeTask implements Runnable {
	public final GattServerCallback service;
	public final BluetoothDevice device;

	public SubscribeTask(GattServerCallback service, BluetoothDevice device) {
		this.service = service;
		this.device = device;
	}

	@Override
	public final void run() {
		this.service.listener.onSubscribed(this.device);
	}
}
