package app.ble;

/**
 * The key server refused a step of a readback.
 */
public class ReadbackException extends TransportException {
    public ReadbackException(String message) {
        super(message);
    }
}
