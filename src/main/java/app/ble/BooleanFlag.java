/*
 * Fixed ToggleControl whose active state is set once in the constructor; toggle does nothing.
 */
package app.ble;

public class BooleanFlag implements ToggleControl {
    private final boolean active;

    public BooleanFlag(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void toggle() {}


}
