/*
 * Declares one operation that turns a sequence of SDK events into another.
 */
package app.ble;

public interface Transformer {
    /**
     * Accepts any SdkEvent subtype and returns them as SdkEvent.
     */
    Iterable<SdkEvent> transform(Iterable<? extends SdkEvent> kinds);
}
