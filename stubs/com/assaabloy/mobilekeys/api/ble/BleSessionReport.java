// A small stand-in for the mobile-keys SDK's BleSessionReport, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * A log of one BLE opening session: its events with their time since the session began and the
 * bytes sent and received; toString gives it.
 * JOINS app.ble: onTimeout(TimeoutInfo) and onEotReceived(EotFrame) log those app.ble types and
 * come with them.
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

    public void logEvent(String event) {
        events.add((SystemClock.elapsedRealtime() - startMillis) + " ms: " + event);
    }

    @Override
    public String toString() {
        return action.openingType() + " " + (action.reader() == null ? "" : action.reader().getName())
                + ", sent " + bytesSent + " B, received " + bytesReceived + " B, " + events;
    }
}
