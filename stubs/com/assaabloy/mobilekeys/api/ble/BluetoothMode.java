// A small stand-in for the mobile-keys SDK's BluetoothMode, which is not served here.
package com.assaabloy.mobilekeys.api.ble;

/** Which BLE roles the phone takes: it scans for readers (central), is found by them (peripheral), or both. */
public enum BluetoothMode {
    CENTRAL(true, false),
    DUAL(true, true),
    PERIPHERAL(false, true);

    public final boolean central;
    public final boolean peripheral;

    BluetoothMode(boolean central, boolean peripheral) {
        this.central = central;
        this.peripheral = peripheral;
    }
}
