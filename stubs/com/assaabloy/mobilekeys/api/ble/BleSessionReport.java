// A small stand-in for the mobile-keys SDK's BleSessionReport, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import app.ble.EotFrame;
import app.ble.TimeoutInfo;

/**
 * A log of one BLE opening session: its events with their time since the session began and the
 * bytes sent and received; toString gives it.
 */
public class BleSessionReport {
    public enum TIMEOUT_TYPE {
        READER_APDU,
        READER_FRAGMENT,
        READER_BLE
    }

    private final OpeningTriggerAction action;
    private final long startMillis = SystemClock.elapsedRealtime();
    private final List<String> events = new ArrayList<>();
    private int bytesReceived;
    private int bytesSent;

    public BleSessionReport(OpeningTriggerAction action) {
        this.action = action;
    }

    public void fragmentReceived(byte[] fragment) {
        bytesReceived += fragment.length;
    }

    public void sendingFragment(byte[] fragment) {
        bytesSent += fragment.length;
    }

    public void onDisconnect(SessionState state) {
        logEvent("Disconnected in " + state);
    }

    public void onClose() {
        logEvent("Closed");
    }

    public void onTimeout(TimeoutInfo timeoutInfo) {
        logEvent("Timed out: " + timeoutInfo);
    }

    public void onEotReceived(EotFrame eotFrame) {
        logEvent("End of transmission: " + eotFrame);
    }

    public void logEvent(String event) {
        events.add((SystemClock.elapsedRealtime() - startMillis) + " ms: " + event);
    }

    @Override
    public String toString() {
        return action.openingType() + " " + (action.reader() == null ? "" : action.reader().getName())
                + ", sent " + bytesSent + " B, received " + bytesReceived + " B, " + events;
    }
}
