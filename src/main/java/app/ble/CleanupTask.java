package app.ble;

import android.bluetooth.BluetoothDevice;

public final class CleanupTask implements Runnable {
	public final GattServerCallback service;
	public final BluetoothDevice device;

	public CleanupTask(GattServerCallback service, BluetoothDevice device) {
		this.service = service;
		this.device = device;
	}

	@Override
	public final void run() {
		this.service.listener.onSubscribed(this.device);
	}
}
