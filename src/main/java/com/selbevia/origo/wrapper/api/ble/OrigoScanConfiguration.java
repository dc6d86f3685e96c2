/*
 * Wraps an SDK ScanConfiguration and builds it from wrapper types. The Builder collects opening
 * triggers, lock service codes, RSSI sensitivity, scan mode, the background flag and
 * per-manufacturer advertisement data. build(Context) turns the wrapper triggers into SDK
 * triggers, maps the wrapper enums to SDK enums by constant name and builds the SDK configuration.
 * The resulting object holds that SDK configuration, which callers read through
 * getScanConfiguration and may replace through setScanConfiguration.
 */
package com.selbevia.origo.wrapper.api.ble;

import android.content.Context;
import android.util.SparseArray;

import com.assaabloy.mobilekeys.api.ble.BluetoothMode;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.assaabloy.mobilekeys.api.ble.SeamlessOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.TwistAndGoOpeningTrigger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrigoScanConfiguration {

    private static final String TAG = OrigoScanConfiguration.class.getSimpleName();

    /**
     * Assigned by Builder.build after construction, not by the constructor.
     */
    private SparseArray<byte[]> defaultAdvertisementData;

    private ScanConfiguration mScanConfiguration;

    OrigoScanConfiguration(List<Integer> lockServiceCodes, OrigoRssiSensitivity rssiSensitivity,
                           OrigoScanMode scanMode, List<OrigoOpeningTrigger> supportedOpeningTriggers,
                           OrigoReaderConnectionParams readerConnectionParams, OrigoReaderScanningParams readerScanningParams,
                           boolean allowBackgroundScanning, ScanConfiguration scanConfiguration) {

        mScanConfiguration = scanConfiguration;

    }

    public ScanConfiguration getScanConfiguration() {
        return mScanConfiguration;
    }

    /**
     * Replaces only the SDK configuration returned by getScanConfiguration; the advertisement data
     * field keeps its value.
     */
    public void setScanConfiguration(ScanConfiguration scanConfiguration) {
        this.mScanConfiguration = scanConfiguration;
    }

    /**
     * Defaults are NORMAL sensitivity, OPTIMIZE_POWER_CONSUMPTION scan mode, background scanning
     * off, empty parameter objects and no vendor data. Triggers and lock services come only from a
     * constructor.
     */
    public static class Builder {

        private final List<Integer> lockServiceCodes = new ArrayList<>();

        private final List<OrigoOpeningTrigger> supportedOpeningTriggers = new ArrayList<>();

        private OrigoRssiSensitivity rssiSensitivity = OrigoRssiSensitivity.NORMAL;

        private OrigoScanMode scanMode = OrigoScanMode.OPTIMIZE_POWER_CONSUMPTION;

        private OrigoReaderConnectionParams readerConnectionParams = new OrigoReaderConnectionParams();

        private OrigoReaderScanningParams readerScanningParams = new OrigoReaderScanningParams();

        private final SparseArray<byte[]> defaultAdvertisementData = new SparseArray<>();

        private boolean allowBackgroundScanning = false;

        private BluetoothMode mBluetoothMode;

        /**
         * The varargs array is kept as passed and handed to the SDK builder, while
         * lockServiceCodes holds a list copy of the same codes.
         */
        private Integer[] lockServices;

        /**
         * Passing no lock services gives an empty array here, not null.
         */
        public Builder(List<OrigoOpeningTrigger> supportedOpeningTriggers, Integer... supportedLockServices) {
            initOrigoComponent();
            this.supportedOpeningTriggers.addAll(supportedOpeningTriggers);
            lockServices = supportedLockServices;
            this.lockServiceCodes.addAll(Arrays.asList(supportedLockServices));
        }

        public Builder(OrigoOpeningTrigger[] supportedOpeningTriggers, Integer... supportedLockServices) {
            initOrigoComponent();
            this.supportedOpeningTriggers.addAll(Arrays.asList(supportedOpeningTriggers));
            lockServices = supportedLockServices;
            this.lockServiceCodes.addAll(Arrays.asList(supportedLockServices));
        }


        /**
         * build maps this to the SDK sensitivity by constant name, so a null here makes build
         * throw when it calls name().
         */
        public OrigoScanConfiguration.Builder setRssiSensitivity(OrigoRssiSensitivity sensitivity) {
            rssiSensitivity = sensitivity;
            return this;
        }

        /**
         * Also mapped to the SDK scan mode by constant name in build, so null makes build throw.
         */
        public OrigoScanConfiguration.Builder setScanMode(OrigoScanMode scanMode) {
            this.scanMode = scanMode;
            return this;
        }

        public OrigoScanConfiguration.Builder setReaderConnectionParams(OrigoReaderConnectionParams params) {
            this.readerConnectionParams = params;
            return this;
        }

        public OrigoScanConfiguration.Builder setReaderScanningParams(OrigoReaderScanningParams params) {
            this.readerScanningParams = params;
            return this;
        }

        /**
         * SparseArray.append replaces earlier data for a manufacturer ID already present, so the
         * last call per ID wins. IDs given in any order are kept sorted by key.
         */
        public OrigoScanConfiguration.Builder setDefaultAdvertisementVendorData(int manufacturerId, byte[] data) {
            defaultAdvertisementData.append(manufacturerId, data);
            return this;
        }

        public OrigoScanConfiguration.Builder setAllowBackgroundScanning(boolean allowBackgroundScanning) {
            this.allowBackgroundScanning = allowBackgroundScanning;
            return this;
        }

        /**
         * A null bluetoothMode throws NullPointerException at the switch. Any constant other than
         * the three handled leaves the earlier choice unchanged.
         */
        public OrigoScanConfiguration.Builder setBluetoothModeIfSupported(OrigoBluetoothMode bluetoothMode) {
            switch (bluetoothMode) {
                case DUAL:
                    mBluetoothMode = BluetoothMode.DUAL;
                    break;
                case CENTRAL:
                    mBluetoothMode = BluetoothMode.CENTRAL;
                    break;
                case PERIPHERAL:
                    mBluetoothMode = BluetoothMode.PERIPHERAL;
                    break;
            }
            return this;
        }

        void setBluetoothModeIfSupported(ScanConfiguration scanConfiguration, BluetoothMode bluetoothMode) {
            //no-op
        }

        /**
         * Each call creates new SDK trigger objects, using the given context, and a new SDK
         * configuration.
         */
        public OrigoScanConfiguration build(Context context) {

            List<OpeningTrigger> openingTriggerList = new ArrayList<>();
            for (OrigoOpeningTrigger supportedOpeningTrigger : supportedOpeningTriggers) {
                // Triggers are matched by simple class name. A subclass of a wrapper trigger has a
                // different name and falls through to the final cast, and a class from another
                // package with a matching simple name is treated as that trigger.
                String name = supportedOpeningTrigger.getClass().getSimpleName();
                if (name.equals(OrigoTapOpeningTrigger.class.getSimpleName())) {
                    // Tap, seamless and twist-and-go get fresh SDK triggers rather than the passed
                    // instance, and tap and twist-and-go are built with the build context.
                    openingTriggerList.add(new TapOpeningTrigger(context));
                } else if (name.equals(OrigoSeamlessOpeningTrigger.class.getSimpleName())) {
                    openingTriggerList.add(new SeamlessOpeningTrigger());
                } else if (name.equals(OrigoManualOpeningTrigger.class.getSimpleName())) {
                    //do nothing
                } else if (name.equals(OrigoTwistAndGoOpeningTrigger.class.getSimpleName())) {
                    openingTriggerList.add(new TwistAndGoOpeningTrigger(context));
                } else {
                    // Any other trigger is used as it is and must itself be an SDK OpeningTrigger,
                    // or the cast throws ClassCastException. Manual triggers never reach this
                    // point and add nothing.
                    openingTriggerList.add((OpeningTrigger) supportedOpeningTrigger);
                }
            }

            // The SDK configuration is built from the trigger list, the lock services, the
            // background flag, the RSSI sensitivity, the scan mode and the default vendor data.
            ScanConfiguration scanConfiguration = new ScanConfiguration.Builder(openingTriggerList, lockServices)
                    .setAllowBackgroundScanning(allowBackgroundScanning)
                    .setRssiSensitivity(RssiSensitivity.valueOf(rssiSensitivity.name()))
                    .setScanMode(ScanMode.valueOf(scanMode.name()))
                    .setDefaultAdvertisementVendorData(defaultAdvertisementData)
                    .build();

            OrigoScanConfiguration origoScanConfiguration = new OrigoScanConfiguration(lockServiceCodes,
                    rssiSensitivity,
                    scanMode,
                    supportedOpeningTriggers,
                    readerConnectionParams,
                    readerScanningParams,
                    allowBackgroundScanning,
                    scanConfiguration);

            // The builder's SparseArray is shared, not copied, so later
            // setDefaultAdvertisementVendorData calls on this builder also change this
            // configuration's field (not the SDK configuration, which keeps a copy).
            origoScanConfiguration.defaultAdvertisementData = defaultAdvertisementData;
            return origoScanConfiguration;
        }

        private void initOrigoComponent() {
        }
    }
}
