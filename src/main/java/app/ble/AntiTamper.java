package app.ble;

/**
 * Checked before key use; the callers reach its check by reflection under a hidden name.
 */
public final class AntiTamper {
    private AntiTamper() {
    }

    public static void check() {
        SecurityCheck.checkDebugger();
    }
}
