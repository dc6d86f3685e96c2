// A small stand-in for the mobile-keys SDK's OpeningTrigger, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

import java.util.Collections;
import java.util.List;

/**
 * Decides when a reader is opened, and whether over BLE or the network.
 * JOINS app.ble: {@code create(CentralController)} attaches the scanner that finds the readers;
 * listReaders and openReader then go to it. Until that joins no scanner is attached: there are
 * no readers, and opening one fails.
 */
public abstract class OpeningTrigger {
    public enum ConnectionMode {
        BLE_ONLY,
        NETWORK_ONLY
    }

    /** Whether a reader that supports network openings is opened over the network. */
    public interface NetworkCondition {
        boolean shoudlUseNetwork(Reader reader);
    }

    public ConnectionMode getConnectionMode() {
        return ConnectionMode.BLE_ONLY;
    }

    /** Null: every network-capable reader is opened over the network. */
    public NetworkCondition getNetworkCondition() {
        return null;
    }

    public boolean failedNetworkShouldFallbackToBle() {
        return true;
    }

    public List<Reader> listReaders() {
        return Collections.emptyList();
    }

    public void openReader(Reader reader, OpeningType openingType) {
        throw new IllegalStateException("No scanner is attached to open " + reader.getName());
    }
}
