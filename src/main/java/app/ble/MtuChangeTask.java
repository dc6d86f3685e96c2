package app.ble;

import android.bluetooth.BluetoothDevice;

public final class MtuChangeTask implements Runnable {
	public final GattServerCallback service;
	public final int mtu;
	public final BluetoothDevice device;

	public MtuChangeTask(GattServerCallback service, int mtu, BluetoothDevice device) {
		this.service = service;
		this.mtu = mtu;
		this.device = device;
	}

	@Override
	public final void run() {
		new StringBuilder(StringDecoder.decodeInternedPair("", 'f', '\u0001'))
			.append(this.mtu);
		this.service.listener.setPeerMtu(this.device, this.mtu);
	}
}
