package app.ble;

import android.os.Debug;

/**
 * Refuses to hand out key material while a debugger is attached.
 */
public final class SecurityCheck {
    private SecurityCheck() {
    }

    public static void checkDebugger() {
        if (Debug.isDebuggerConnected()) {
            throw new SecurityException();
        }
    }
}
