// A small stand-in for the mobile-keys SDK's OpeningTrigger, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

import java.util.Collections;
import java.util.List;

import app.ble.CentralController;

/**
 * Decides when a reader is opened, and whether over BLE or the network. The scanner that finds
 * the readers attaches itself through {@link #create}; there is one per process, so every trigger,
 * attached or not (a manual one), lists and opens readers through it. Without it there are no
 * readers, and opening one fails.
 */
public abstract class OpeningTrigger {
    private static volatile CentralController scanner;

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

    /** Attaches the scanner. */
    public void create(CentralController scanner) {
        OpeningTrigger.scanner = scanner;
    }

    /** Called by the scanner on its worker for each scan of a reader. */
    public void onReaderUpdated(Reader reader) {
    }

    public List<Reader> listReaders() {
        CentralController current = scanner;
        return current == null ? Collections.<Reader>emptyList() : current.listReaders();
    }

    public void openReader(Reader reader, OpeningType openingType) {
        CentralController current = scanner;
        if (current == null) {
            throw new IllegalStateException("No scanner is attached to open " + reader.getName());
        }
        current.openReader(reader, openingType);
    }
}
