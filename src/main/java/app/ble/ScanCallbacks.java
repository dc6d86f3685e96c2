package app.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.util.SparseArray;

import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

/** What the scanner and the reader cache take from the scan configuration. */
public interface ScanCallbacks {
    /** The GATT service and characteristic of each lock service code scanned for. */
    Map<Integer, UuidPair> lockServiceCodeUuids();

    ScanMode scanMode();

    /** A filter builder to start from, or null for a new one. */
    ScanFilter.Builder scanFilterBuilder();

    /** The scan settings to use, or null for ones made from the scan mode. */
    ScanSettings scanSettings();

    /** How long after scanning stops the readers not seen are dropped, in ms. */
    long scanCleanupInterval();

    /** Advertisement data by manufacturer id, for the values a reader's advertisement leaves out. */
    SparseArray<byte[]> defaultAdvertisementVendorData();

    RssiSensitivity rssiSensitivity();

    /** How long a reader stays listed after it was last seen, in ms. */
    long scanTimeout();
}
