package app.ble;

/**
 * The runtime RuntimeFacade starts with.
 */
public class DefaultRuntimeBackend extends RuntimeBackend {
}
