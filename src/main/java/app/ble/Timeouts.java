/*
 * Holds a private default timeout constant of 20000 milliseconds.
 */
package app.ble;

public final class Timeouts {
    private static final long DEFAULT_TIMEOUT_MS = 20000;
}
