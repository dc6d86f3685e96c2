package app.ble;

/**
 * A command APDU for the selected applet.
 */
public class ApduSessionRequest implements AppletRequest {
    private final byte[] command;

    public ApduSessionRequest(byte[] command) {
        this.command = command;
    }

    @Override
    public byte[] getCommand() {
        return command;
    }
}
