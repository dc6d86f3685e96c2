// A small stand-in for the mobile-keys SDK's BleScanService, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.ble.ScanForegroundService;

import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

/** The scan service the manifest declares; the SDK side's ScanForegroundService does its work. */
public class BleScanService extends ScanForegroundService {

    /** Scans in the foreground, showing the notification while it runs. */
    public static void startForegroundScanning(Context context, Notification notification) {
        AndroidComponentUtil.toggleComponent(context, BleScanService.class, true);
        Intent intent = new Intent(context, BleScanService.class).putExtra(notificationExtra, notification);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void startScanning(Context context) {
        AndroidComponentUtil.toggleComponent(context, BleScanService.class, true);
        context.startService(new Intent(context, BleScanService.class));
    }

    public static void stopScanning(Context context) {
        ScanForegroundService.Companion.stopScanning(context);
    }
}
