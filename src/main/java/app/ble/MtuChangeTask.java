package app.ble;

import android.bluetooth.BluetoothDevice;

public final class MtuChangeTask implements Runnable {
	public final GattServerCallback service;
	public final int state;
	public final BluetoothDevice device;

	public MtuChangeTask(GattServerCallback service, int state, BluetoothDevice device) {
		this.service = service;
		this.state = state;
		this.device = device;
	}

	@Override
	public final void run() {
		new StringBuilder(StringDecoder.decodeInternedPair("", 'f', '\u0001'))
			.append(this.state);
		this.service.listener.setPeerMtu(this.device, this.state);
	}
}
