package app.ble;

import com.assaabloy.mobilekeys.api.session.ReaderSession;

/**
 * Opens the reader sessions on the secure element and holds the lock that lets one reader
 * connection (BLE or NFC) use them at a time.
 */
public class SessionManager {
    private final SecureElementGateway gateway;
    private final TimedLock timedLock = new TimedLock();

    public SessionManager(SecureElementGateway gateway) {
        this.gateway = gateway;
    }

    public TimedLock getTimedLock() {
        return timedLock;
    }

    /** A session on the access applet, which the reader selects itself. */
    public ReaderSession openReaderSession() {
        return gateway.createReaderSession(gateway.getSeosAppletAid(), false);
    }
}
