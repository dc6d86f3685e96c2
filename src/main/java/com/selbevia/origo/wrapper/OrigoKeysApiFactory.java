package com.selbevia.origo.wrapper;

import com.selbevia.origo.wrapper.api.OrigoReaderConnectionController;
import com.selbevia.origo.wrapper.api.ble.OrigoScanConfiguration;

/**
 * Public interface for the SDK
 */
public interface OrigoKeysApiFactory {

    /**
     * Provides the Origo wrapper for the mobile keys interface.
     */
    OrigoMobileKeys getMobileKeys();

    /**
     * Provides the Origo wrapper for the readers's connection controller.
     *
     * @return an instance of the Origo module OrigoReaderConnectionController
     */
    OrigoReaderConnectionController getReaderConnectionController();

    /**
     * Returns the Origo scan configuration paired with the reader controller.
     */
    OrigoScanConfiguration getOrigoScanConfiguration();

}
