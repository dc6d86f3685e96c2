/*
 * Forwards one GATT connection-state change to the owner's listener: a disconnected state calls
 * onDisconnected, a connected state calls onConnected, and any other state does nothing.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

public final class ConnectTask implements Runnable {
	
	public final GattServerCallback owner;
	public final int state;
	public final BluetoothDevice device;
	
	public ConnectTask(GattServerCallback owner, int state, BluetoothDevice device) {
		this.owner = owner;
		this.state = state;
		this.device = device;
	}
	
	@Override
	public final void run() {
		if (state != BluetoothProfile.STATE_DISCONNECTED) {
			if (state == BluetoothProfile.STATE_CONNECTED) {
				owner.listener.onConnected(device);
			}
		} else {
			owner.listener.onDisconnected(device);
		}
	}
}
