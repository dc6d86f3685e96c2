/*
 * Holds a device and the bytes it wrote, so that run can later hand them to the service listener's
 * onWriteRequest.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;

public final class DeviceDataTask implements Runnable {
	public final GattServerCallback service;
	public final BluetoothDevice device;
	public final byte[] data;

	public DeviceDataTask(GattServerCallback service, BluetoothDevice device, byte[] data) {
		this.service = service;
		this.device = device;
		this.data = data;
	}

	@Override
	public final void run() {
		this.service.listener.onWriteRequest(this.device, this.data);
	}
}
