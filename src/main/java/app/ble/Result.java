package app.ble;

/**
 * A key-server command's acknowledgement (JSON) and the command's URL, where it goes back.
 */
public class Result {
    private final String acknowledgement;
    private final String commandId;

    public Result(String acknowledgement, String commandId) {
        this.acknowledgement = acknowledgement;
        this.commandId = commandId;
    }

    public String getAcknowledgement() {
        return acknowledgement;
    }

    public String getCommandId() {
        return commandId;
    }
}
