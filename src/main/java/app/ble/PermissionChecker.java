/*
 * Checks whether a named permission is granted, choosing the Context method by Android version.
 */
package app.ble;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionChecker {

    public static final boolean hasPermission(Context context, String permissionType) {
        // From Android M only this app is checked; earlier versions also accept a calling process
        // that holds the permission.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? context.checkSelfPermission(permissionType) == PackageManager.PERMISSION_GRANTED
                : context.checkCallingOrSelfPermission(permissionType) == PackageManager.PERMISSION_GRANTED;
    }
}
