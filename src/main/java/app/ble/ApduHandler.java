package app.ble;

/**
 * Installs an applet from its install parameters, as an applet class's static install does.
 */
public interface ApduHandler {
    void install(byte[] buffer, short offset, byte length);
}
