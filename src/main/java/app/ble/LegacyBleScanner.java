/*
 * Scans for lock readers with the pre-Lollipop LE scan API and hands matching advertisements to
 * the scanner base class. A scan result becomes an AdvertisementReport when its parsed service
 * UUID equals one of the lock service code UUIDs, and the report is dispatched on the task
 * executor rather than on the Bluetooth callback thread. A screen on/off receiver drives the
 * checks: screen on schedules an immediate check, screen off cancels pending ones, and isReady
 * refuses to scan while the screen is not interactive.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.util.ScreenOnOffReceiver;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LegacyBleScanner extends BleScanner implements ScreenOnOffReceiver.ScreenOnOffListener {
    private static final Logger LOG = LoggerFactory.getLogger(LegacyBleScanner.class);
    private final ScreenOnOffReceiver screenReceiver;
    /**
     * Kept in a field because stopLeScan must be given the same callback instance that startLeScan
     * registered.
     */
    private final BluetoothAdapter.LeScanCallback scanCallback = new LeScanListener();

    private class LeScanListener implements BluetoothAdapter.LeScanCallback {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            LegacyBleScanner.this.onDeviceFound(bluetoothDevice, rssi, scanRecord);
        }
    }

    public LegacyBleScanner(Context context, TaskExecutor taskExecutor, ReaderController readerController, ScanCallbacks scanCallbacks) {
        super(context, taskExecutor, readerController, scanCallbacks);
        this.screenReceiver = new ScreenOnOffReceiver(this, context);
    }

    public static Logger getLog() {
        return LOG;
    }

    private void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        UUID uuid = AdvertisementParser.parseUuid(scanRecord);
        // Taken when the result arrives, so the report carries the discovery time and not the time
        // the executor runs it.
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        // One report task is posted for each matching pair, so two pairs with the same service
        // UUID post the report twice.
        for (UuidPair uuidPair : this.callbacks.lockServiceCodeUuids().values()) {
            if (uuidPair.getServiceUuid().equals(uuid)) {
                class ReportTask implements Runnable {
                    @Override
                    public void run() {
                        try {
                            AdvertisementReport report = AdvertisementReport.create(bluetoothDevice.getAddress(), rssi, scanRecord, elapsedRealtime);
                            LegacyBleScanner.this.dispatchEvent(report);
                            report.release();
                        } catch (SecurityException e) {
                            LegacyBleScanner.getLog();
                            e.getMessage();
                        }
                    }
                }
                this.handler.postTask(new ReportTask());
            }
        }
    }

    @Override
    public void onReaderStarted() {
    }

    @Override
    public void onReaderStopped() {
    }

    @Override
    public void onReaderPaused() {
    }

    @Override
    public boolean startScan() throws SecurityException {
        try {
            // Returns the platform's answer; a SecurityException or any other exception yields
            // false instead of propagating.
            return getBluetoothAdapter().startLeScan(this.scanCallback);
        } catch (SecurityException e) {
            e.getMessage();
            return false;
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
    }

    @Override
    public void registerReceiver() {
        super.registerReceiver();
        // Unregisters before registering again, so calling this twice does not leave a second
        // registration.
        this.screenReceiver.unRegister();
        this.screenReceiver.register();
    }

    @Override
    public void startReader() {
        this.screenReceiver.unRegister();
    }

    @Override
    public void onReaderResumed() {
    }

    @Override
    public void stopReader() {
        this.screenReceiver.unRegister();
    }

    @Override
    public boolean isReady() {
        return isBleEnabled() && ScreenStateHelper.isScreenInteractive(this.context) && !isRunning();
    }

    @Override
    public boolean onStop() {
        try {
            BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
            if (bluetoothAdapter != null) {
                // A null adapter or any exception while stopping is ignored, and the stop always
                // reports true.
                bluetoothAdapter.stopLeScan(this.scanCallback);
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    @Override
    public void onScreenOff() {
        cancelChecks();
    }

    @Override
    public void onScreenOn() {
        scheduleCheck(0);
    }
}
