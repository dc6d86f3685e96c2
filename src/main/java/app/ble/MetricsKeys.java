package app.ble;

/**
 * The event of a key revoked by the key server.
 */
public final class MetricsKeys extends ParameterMap {
    public MetricsKeys() {
        super(SdkEvent.Kind.SEOS_KEY);
    }
}
