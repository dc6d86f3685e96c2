package app.ble;

/**
 * What the applet runtime answered: response data followed by the status word.
 */
public interface AppletResponse {
    byte[] getResponseData();
}
