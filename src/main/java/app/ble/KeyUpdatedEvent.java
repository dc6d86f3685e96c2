/*
 * A parameterless event of kind SEOS_KEY, the same kind as KeyRevokedEvent.
 */
package app.ble;

public final class KeyUpdatedEvent extends ParameterMap {
    public KeyUpdatedEvent() {
        super(SdkEvent.Kind.SEOS_KEY);
    }
}
