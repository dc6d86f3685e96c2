// A small stand-in for the mobile-keys SDK's ScanConfiguration, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.util.SparseArray;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ble.AdvertisementData;
import app.ble.BluetoothModeNotifier;
import app.ble.ConnectionSettings;
import app.ble.DefaultBleSettings;
import app.ble.ScanCallbacks;

/**
 * What BLE scanning looks for: the opening triggers, the lock service codes of the readers, and
 * whether it may scan in the background, with the RSSI sensitivity, scan mode and default
 * advertisement vendor data (by default NORMAL, power saving and none). The phone acts as central; a
 * reader stays listed 10 s after it was last seen, and the readers' GATT service for a lock
 * service code is the one {@link AdvertisementData#serviceUuid} gives for it. The BLE mode
 * controller listens to it (see {@link BluetoothModeNotifier}).
 */
public class ScanConfiguration extends BluetoothModeNotifier implements ScanCallbacks {
    private static final long SCAN_TIMEOUT_MILLIS = 10000;

    private final List<OpeningTrigger> openingTriggers;
    private final List<Integer> lockServiceCodes;
    private final boolean allowBackgroundScanning;
    private final RssiSensitivity rssiSensitivity;
    private final ScanMode scanMode;
    private final SparseArray<byte[]> defaultAdvertisementVendorData;
    private final OpeningTrigger rootOpeningTrigger;
    private final ConnectionSettings readerConnectionParams = new DefaultBleSettings();
    private final ReaderScanningParams readerScanningParams = new ReaderScanningParams();

    private ScanConfiguration(Builder builder) {
        this.openingTriggers = Collections.unmodifiableList(new ArrayList<>(builder.openingTriggers));
        this.lockServiceCodes = Collections.unmodifiableList(new ArrayList<>(builder.lockServiceCodes));
        this.allowBackgroundScanning = builder.allowBackgroundScanning;
        this.rssiSensitivity = builder.rssiSensitivity;
        this.scanMode = builder.scanMode;
        this.defaultAdvertisementVendorData = builder.defaultAdvertisementVendorData.clone();
        this.rootOpeningTrigger = new RootOpeningTrigger(openingTriggers);
    }

    public boolean allowBackgroundScanning() {
        return allowBackgroundScanning;
    }

    /** The trigger that stands for all of them towards the scanner. */
    public OpeningTrigger getRootOpeningTrigger() {
        return rootOpeningTrigger;
    }

    public BluetoothMode bluetoothMode() {
        return BluetoothMode.CENTRAL;
    }

    /** How the phone connects to a reader it opens. */
    public ConnectionSettings getReaderConnectionParams() {
        return readerConnectionParams;
    }

    public ReaderScanningParams getReaderScanningParams() {
        return readerScanningParams;
    }

    @Override
    public Map<Integer, UuidPair> lockServiceCodeUuids() {
        Map<Integer, UuidPair> uuids = new LinkedHashMap<>();
        for (Integer code : lockServiceCodes) {
            String siteCode = String.valueOf(code);
            uuids.put(code, new UuidPair(AdvertisementData.serviceUuid(siteCode, code), AdvertisementData.characteristicUuid(siteCode, code)));
        }
        return uuids;
    }

    @Override
    public ScanMode scanMode() {
        return scanMode;
    }

    @Override
    public ScanFilter.Builder scanFilterBuilder() {
        return null;
    }

    @Override
    public ScanSettings scanSettings() {
        return null;
    }

    @Override
    public long scanCleanupInterval() {
        return SCAN_TIMEOUT_MILLIS;
    }

    @Override
    public SparseArray<byte[]> defaultAdvertisementVendorData() {
        return defaultAdvertisementVendorData;
    }

    @Override
    public RssiSensitivity rssiSensitivity() {
        return rssiSensitivity;
    }

    @Override
    public long scanTimeout() {
        return SCAN_TIMEOUT_MILLIS;
    }

    private static final class RootOpeningTrigger extends OpeningTrigger {
        private final List<OpeningTrigger> triggers;

        RootOpeningTrigger(List<OpeningTrigger> triggers) {
            this.triggers = triggers;
        }

        @Override
        public void create(app.ble.CentralController scanner) {
            super.create(scanner);
            for (OpeningTrigger trigger : triggers) {
                trigger.create(scanner);
            }
        }

        @Override
        public void onReaderUpdated(Reader reader) {
            for (OpeningTrigger trigger : triggers) {
                trigger.onReaderUpdated(reader);
            }
        }
    }

    public static class Builder {
        private final List<OpeningTrigger> openingTriggers;
        private final List<Integer> lockServiceCodes;
        private boolean allowBackgroundScanning;
        private RssiSensitivity rssiSensitivity = RssiSensitivity.NORMAL;
        private ScanMode scanMode = ScanMode.OPTIMIZE_POWER_CONSUMPTION;
        private SparseArray<byte[]> defaultAdvertisementVendorData = new SparseArray<>();

        public Builder(List<OpeningTrigger> openingTriggers, Integer... lockServiceCodes) {
            this.openingTriggers = new ArrayList<>(openingTriggers);
            this.lockServiceCodes = Arrays.asList(lockServiceCodes);
        }

        public Builder(OpeningTrigger[] openingTriggers, Integer... lockServiceCodes) {
            this(Arrays.asList(openingTriggers), lockServiceCodes);
        }

        public Builder setAllowBackgroundScanning(boolean allowBackgroundScanning) {
            this.allowBackgroundScanning = allowBackgroundScanning;
            return this;
        }

        public Builder setRssiSensitivity(RssiSensitivity rssiSensitivity) {
            this.rssiSensitivity = rssiSensitivity;
            return this;
        }

        public Builder setScanMode(ScanMode scanMode) {
            this.scanMode = scanMode;
            return this;
        }

        /** Vendor data by manufacturer id; the built configuration keeps a copy. */
        public Builder setDefaultAdvertisementVendorData(SparseArray<byte[]> defaultAdvertisementVendorData) {
            this.defaultAdvertisementVendorData = defaultAdvertisementVendorData;
            return this;
        }

        public ScanConfiguration build() {
            return new ScanConfiguration(this);
        }
    }
}
