/*
 * Adapter that exposes the SDK's ReaderConnectionController through the wrapper's
 * OrigoReaderConnectionController interface. Almost every operation delegates straight to the
 * injected SDK controller, so setReaderConnectionController must be called first, or those calls
 * throw NullPointerException. getScanConfiguration differs: it reads from the separately injected
 * OrigoScanConfiguration, so that setter must also have run before it is used. Scanning, HCE, NFC
 * network openings and reader openings all pass through unchanged.
 */
package com.selbevia.origo.wrapper.api.impl;

import android.app.Notification;

import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;
import com.selbevia.origo.wrapper.api.OrigoReaderConnectionController;
import com.selbevia.origo.wrapper.api.ble.OrigoScanConfiguration;

import java.util.List;

public class OrigoReaderConnectionControllerImpl implements OrigoReaderConnectionController {

    /**
     * Both fields start null and are filled only through their setters; no constructor sets them.
     */
    private ReaderConnectionController readerConnectionController;
    private OrigoScanConfiguration mOrigoScanConfiguration;

    public ReaderConnectionController getReaderConnectionController() {
        return readerConnectionController;
    }

    public void setReaderConnectionController(ReaderConnectionController readerConnectionController) {
        this.readerConnectionController = readerConnectionController;
    }

    @Override
    public OrigoScanConfiguration getOrigoScanConfiguration() {
        return mOrigoScanConfiguration;
    }

    public void setOrigoScanConfiguration(OrigoScanConfiguration origoScanConfiguration) {
        this.mOrigoScanConfiguration = origoScanConfiguration;
    }

    @Override
    public void startScanning() {
        readerConnectionController.startScanning();
    }

    /**
     * Hands the notification to the SDK so scanning runs in the foreground; the wrapper does not
     * inspect it.
     */
    @Override
    public void startForegroundScanning(Notification notification) {
        readerConnectionController.startForegroundScanning(notification);
    }

    @Override
    public void stopScanning() {
        readerConnectionController.stopScanning();
    }

    @Override
    public void enableHce() {
        readerConnectionController.enableHce();
    }

    @Override
    public void disableHce() {
        readerConnectionController.disableHce();
    }

    @Override
    public void enableNetworkOpeningsViaNfc() {
        readerConnectionController.enableNetworkOpeningsViaNfc();
    }

    @Override
    public void disableNetworkOpeningsViaNfc() {
        readerConnectionController.disableNetworkOpeningsViaNfc();
    }

    /**
     * Unlike the neighbouring getters, this returns the configuration held by
     * mOrigoScanConfiguration, not one read from the SDK controller.
     */
    @Override
    public ScanConfiguration getScanConfiguration() {
        return mOrigoScanConfiguration.getScanConfiguration();
    }

    @Override
    public NfcParameters getNfcParameters() {
        return readerConnectionController.getNfcParameters();
    }

    @Override
    public NetworkParameters getNetworkParameters() {
        return readerConnectionController.getNetworkParameters();
    }

    @Override
    public boolean isScanning() {
        return readerConnectionController.isScanning();
    }

    @Override
    public int countReaders() {
        return readerConnectionController.countReaders();
    }

    @Override
    public List<Reader> listReaders() {
        return readerConnectionController.listReaders();
    }

    /**
     * Reader and opening type are passed through as given; the wrapper adds no checks of its own.
     */
    @Override
    public void openReader(Reader reader, OpeningType openingType) {
        readerConnectionController.openReader(reader, openingType);
    }

    @Override
    public void openNetworkReader(String invitationCode) {
        readerConnectionController.openNetworkReader(invitationCode);
    }
}
