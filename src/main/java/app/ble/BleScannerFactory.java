package app.ble;

import android.content.Context;
import android.os.Build;

/** Picks the scanner for the Android version: with match settings from 6.0, LE scanning from 5.0. */
public class BleScannerFactory {
    public BleScanner createBleScanner(Context context, TaskExecutor executor, ReaderController controller, ScanCallbacks callbacks) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new TimedScanner(context, executor, controller, callbacks);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new LollipopBleScanner(context, executor, controller, callbacks);
        }
        return new LegacyBleScanner(context, executor, controller, callbacks);
    }
}
