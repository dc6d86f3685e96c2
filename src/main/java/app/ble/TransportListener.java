package app.ble;

/**
 * Transport callbacks for sent and received bytes, errors, end of transmission, disconnects and
 * timeouts.
 */
public interface TransportListener {
	void onReceive(byte[] bytes);
	void onSend(byte[] bytes);
	void onError(int errorCode);
	void onEndOfTransmission(byte[] bytes);
	void onDisconnect();

	void onTimeout(TimeoutInfo timeoutInfo, long elapsedMillis);
}
