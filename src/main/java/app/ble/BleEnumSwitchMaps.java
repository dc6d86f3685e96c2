/*
 * Maps each BLE session state and timeout type to a small case number, indexed by the enum
 * constant's ordinal, so code can switch on an int. Both tables are filled once, when the class
 * loads.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.BleSessionReport;
import com.assaabloy.mobilekeys.api.ble.SessionState;

/**
 * Ordinal lookup tables for switching over BLE session states and timeout types.
 */
public final class BleEnumSwitchMaps {
    /**
     * Sized from values() so every ordinal is a valid index; any state not listed below keeps the
     * default 0.
     */
    public static final int[] SESSION_STATE = new int[SessionState.values().length];
    public static final int[] TIMEOUT_TYPE;

    static {
        SESSION_STATE[SessionState.CONNECTING.ordinal()] = 1;
        SESSION_STATE[SessionState.CONNECTED.ordinal()] = 2;
        SESSION_STATE[SessionState.DISCOVERED.ordinal()] = 3;
        SESSION_STATE[SessionState.SUBSCRIBING.ordinal()] = 4;
        SESSION_STATE[SessionState.RECEIVE.ordinal()] = 5;
        SESSION_STATE[SessionState.TRANSMIT.ordinal()] = 6;
        SESSION_STATE[SessionState.DISCONNECTED.ordinal()] = 7;
        SESSION_STATE[SessionState.TIMEOUT.ordinal()] = 8;
        // Numbering restarts at 1 here, because the tables are independent: READER_APDU and
        // CONNECTING both map to 1.
        TIMEOUT_TYPE = new int[BleSessionReport.TIMEOUT_TYPE.values().length];
        TIMEOUT_TYPE[BleSessionReport.TIMEOUT_TYPE.READER_APDU.ordinal()] = 1;
        TIMEOUT_TYPE[BleSessionReport.TIMEOUT_TYPE.READER_FRAGMENT.ordinal()] = 2;
        TIMEOUT_TYPE[BleSessionReport.TIMEOUT_TYPE.READER_BLE.ordinal()] = 3;
    }
}
