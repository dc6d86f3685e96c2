/*
 * Reports whether the device screen is interactive by asking the PowerManager system service. It
 * uses isInteractive() on API 20 (KITKAT_WATCH) and later, and isScreenOn() on older releases.
 */
package app.ble;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public final class ScreenStateHelper {
    private ScreenStateHelper() {
    }

    public static boolean isScreenInteractive(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(StringDecoder.decodeInternedPair("GGP?M", (char) 170, (char) 5));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isInteractive();
        }
        return powerManager.isScreenOn();
    }
}
