package app.ble;

import com.assaabloy.mobilekeys.api.ble.Device;

/**
 * Operations on a GATT peer session: byte reads and writes, MTU, link state, keep-alive, bonding
 * and device matching.
 */
public interface GattSession {

	void writeData(byte[] data);

	byte[] readData();

	void setMtu(int mtu);

	boolean isConnected();

	void disconnect();

	boolean isSameDevice(Device device);

	void keepAlive();

	boolean isBonded();

	boolean isReady();
}
