package app.ble;

import com.assaabloy.mobilekeys.api.ble.BleSessionReport;

/** Which wait of a BLE session ran out, and how long it was. */
public class TimeoutInfo {
    public final BleSessionReport.TIMEOUT_TYPE type;
    public final String description;

    public TimeoutInfo(BleSessionReport.TIMEOUT_TYPE type, String description) {
        this.type = type;
        this.description = description;
    }

    @Override
    public String toString() {
        return type + ": " + description;
    }
}
