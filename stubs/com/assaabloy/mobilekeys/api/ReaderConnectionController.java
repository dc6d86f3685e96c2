// A small stand-in for the mobile-keys SDK's ReaderConnectionController, which is not served here.
package com.assaabloy.mobilekeys.api;

import android.app.Notification;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;

import java.util.List;

/** Scanning for readers and opening them, card emulation, and network openings (implemented on the SDK side). */
public interface ReaderConnectionController {
    void startScanning();

    void startForegroundScanning(Notification notification);

    void stopScanning();

    void enableHce();

    void disableHce();

    void enableNetworkOpeningsViaNfc();

    void disableNetworkOpeningsViaNfc();

    ScanConfiguration getScanConfiguration();

    NfcParameters getNfcParameters();

    NetworkParameters getNetworkParameters();

    boolean isScanning();

    int countReaders();

    List<Reader> listReaders();

    void openReader(Reader reader, OpeningType openingType);

    /** The argument is the network reader's URL. */
    void openNetworkReader(String reader);
}
