/*
 * Contract for adding, removing, checking and notifying Action handlers.
 */
package app.ble;

public interface ConnectionListener {

    void notifyHandlers(Action action);

    void addHandler(Action handler);
    boolean hasHandler();
    void removeHandler(Action handler);
}
