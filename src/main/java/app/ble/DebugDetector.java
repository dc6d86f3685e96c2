package app.ble;

import android.content.Context;

public final class DebugDetector {
    private DebugDetector() {
    }

    public static boolean isEmulator() {
        return false;
    }

    public static boolean isDebuggable(Context context) {
        // 2 is ApplicationInfo.FLAG_DEBUGGABLE
        return (context.getApplicationInfo().flags & 2) != 0;
    }
}
