/*
 * Contract for something that reports an active state and can be toggled.
 */
package app.ble;

public interface ToggleControl {
    boolean isActive();

    void toggle();
}
