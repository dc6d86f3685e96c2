package com.selbevia.origo.wrapper.api;

import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.selbevia.origo.wrapper.api.ble.OrigoScanConfiguration;

/**
 * <p>
 * Reader connection controller for BLE.
 * Exposes information about nearby readers and provides methods for controlling connections to those readers.
 * </p>
 */
public interface OrigoReaderConnectionController extends ReaderConnectionController {
    /**
     * Obtain the scan configuration used for scanning.
     * @return The scan configuration to use for scanning.
     */
    OrigoScanConfiguration getOrigoScanConfiguration();
}
