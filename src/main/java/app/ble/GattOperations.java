package app.ble;

/**
 * Link actions that BleAdvertiser delegates its connect, discovery, MTU, RSSI and close calls to.
 */
public interface GattOperations {
	void connect();
	void disconnect();
	void discoverServices();
	void requestMtu();
	void readRssi();
	void close();
}
