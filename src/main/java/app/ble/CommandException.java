package app.ble;

/**
 * A key-server command that could not be carried out.
 */
public class CommandException extends Exception {
    public CommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
