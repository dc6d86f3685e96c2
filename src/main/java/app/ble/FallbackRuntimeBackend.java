package app.ble;

/**
 * The runtime SerialAppletRuntime puts in place once (RuntimeFacade.ensureBackend) and keeps, so
 * that its single worker thread owns all runtime state.
 */
public class FallbackRuntimeBackend extends RuntimeBackend {
}
