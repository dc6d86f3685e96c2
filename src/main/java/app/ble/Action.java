package app.ble;

/**
 * A job of the SDK, run in the background by the action queue; its result is toggled after it.
 */
public interface Action {
    ToggleControl execute();
}
