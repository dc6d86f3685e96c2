/*
 * Static flag that markReady sets to true; no code here clears it.
 */
package app.ble;

public class ReadyState {
    public static boolean ready;

    private ReadyState() {
    }

    public static void markReady() {
        ready = true;
    }
}
