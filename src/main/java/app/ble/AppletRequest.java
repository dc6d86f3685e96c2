package app.ble;

/**
 * A request to the applet runtime, carrying the command APDU to run.
 */
public interface AppletRequest {
    byte[] getCommand();
}
