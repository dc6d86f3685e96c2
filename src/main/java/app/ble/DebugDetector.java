/*
 * Reports runtime conditions as static checks; only the debuggable check reads real state.
 */
package app.ble;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class DebugDetector {
    private DebugDetector() {
    }

    public static boolean isEmulator() {
        return false;
    }

    public static boolean isDebuggable(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the application's flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
