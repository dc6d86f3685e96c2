/*
 * Drives Android's LE advertiser for the phone's GATT service and fetches the advertiser anew on
 * each call, so a disabled adapter is noticed. A start is reported as requested; a later
 * asynchronous start failure comes back through the shared callback, which marks the advertiser as
 * not running.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.ParcelUuid;

/**
 * Advertises the phone's GATT service in peripheral mode, so that a reader can connect to it
 * (Android 5.0 and later).
 */
public class LollipopBleAdvertiser extends BleAdvertiser {
    /**
     * Lives as long as the object, because stopAdvertising must be given the same callback that
     * started advertising.
     */
    private final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartFailure(int errorCode) {
            setRunning(LollipopBleAdvertiser.this, false);
        }
    };

    public LollipopBleAdvertiser(Context context, TaskExecutor executor, ReaderSettings settings, GattOperations operations) {
        super(executor, context, settings, operations);
    }

    private BluetoothLeAdvertiser advertiser() {
        // Null when there is no Bluetooth manager, no adapter, or the adapter is switched off.
        BluetoothAdapter adapter = getBluetoothManager() == null ? null : getBluetoothManager().getAdapter();
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeAdvertiser();
    }

    @Override
    public boolean checkPreconditions() {
        return advertiser() != null;
    }

    /** Starts advertising; true when asked. */
    @Override
    public boolean startAdvertising() {
        ReaderSettings settings = getConfig();
        AdvertiseSettings advertiseSettings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setConnectable(true)
                .build();
        AdvertiseData data = new AdvertiseData.Builder()
                .addServiceUuid(new ParcelUuid(AdvertisementData.serviceUuid(settings.getSiteCode(), settings.getLockServiceCode())))
                .build();
        advertiser().startAdvertising(advertiseSettings, data, advertiseCallback);
        return true;
    }

    /** Stops advertising. */
    @Override
    public boolean stopAdvertising() {
        BluetoothLeAdvertiser advertiser = advertiser();
        if (advertiser != null) {
            advertiser.stopAdvertising(advertiseCallback);
        }
        return true;
    }
}
