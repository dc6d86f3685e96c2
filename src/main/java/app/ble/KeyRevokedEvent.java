package app.ble;

/**
 * The event of a key revoked by the key server.
 */
public final class KeyRevokedEvent extends ParameterMap {
    public KeyRevokedEvent() {
        super(SdkEvent.Kind.SEOS_KEY);
    }
}
