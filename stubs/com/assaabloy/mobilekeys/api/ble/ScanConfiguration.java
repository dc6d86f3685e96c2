// A small stand-in for the mobile-keys SDK's ScanConfiguration, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What BLE scanning looks for: the opening triggers, the lock service codes of the readers, and
 * whether it may scan in the background. The phone acts as central.
 * JOINS app.ble: the scanner's members (setListener/clearListener with BluetoothModeNotifier's
 * listener, lockServiceCodeUuids(), getReaderConnectionParams(), getReaderScanningParams()) take
 * app.ble types and come with them.
 */
public class ScanConfiguration {
    private final List<OpeningTrigger> openingTriggers;
    private final List<Integer> lockServiceCodes;
    private final boolean allowBackgroundScanning;
    private final OpeningTrigger rootOpeningTrigger;

    private ScanConfiguration(Builder builder) {
        this.openingTriggers = Collections.unmodifiableList(new ArrayList<>(builder.openingTriggers));
        this.lockServiceCodes = Collections.unmodifiableList(new ArrayList<>(builder.lockServiceCodes));
        this.allowBackgroundScanning = builder.allowBackgroundScanning;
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

    private static final class RootOpeningTrigger extends OpeningTrigger {
        private final List<OpeningTrigger> triggers;

        RootOpeningTrigger(List<OpeningTrigger> triggers) {
            this.triggers = triggers;
        }
    }

    public static class Builder {
        private final List<OpeningTrigger> openingTriggers;
        private final List<Integer> lockServiceCodes;
        private boolean allowBackgroundScanning;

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

        public ScanConfiguration build() {
            return new ScanConfiguration(this);
        }
    }
}
