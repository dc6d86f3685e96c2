/*
 * Single-method callback that receives one result of the type parameter.
 */
package app.ble;

public interface ResultConsumer<TCallbackObject> {
    void accept(TCallbackObject result);
}
