package app.ble;

public interface TransportListener {
	void onReceive(byte[] bytes);
	void onSend(byte[] bytes);
	void onError(int errorCode);
	void sendBytes(byte[] bytes);
	void onDisconnect();

	void scheduleSend(TimeoutInfo timeoutInfo, long timeout);
}
