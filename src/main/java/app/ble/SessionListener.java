package app.ble;

import com.assaabloy.mobilekeys.api.ble.SessionState;

/**
 * Callbacks for session state and open or close events; createSession builds a GattSession for a
 * device.
 */
public interface SessionListener {
	void onStateChanged(SessionState newState);

	void onSessionChanged(BleDevice bleDevice, SessionState newState);

	void onSessionClosed();
	void onSessionOpened();

	GattSession createSession(BleDevice bleDevice);
}
