package com.selbevia.origo.wrapper.api.ble;

import com.assaabloy.mobilekeys.api.ble.BluetoothMode;

/**
 * Each constant wraps the library BluetoothMode of the same name.
 */
public enum OrigoBluetoothMode {

    /**
     * The SDK will act as Central.
     */
    CENTRAL(BluetoothMode.CENTRAL),

    /**
     * The SDK will act as both Central and Peripheral.
     */
    DUAL(BluetoothMode.DUAL),

    /**
     * The SDK will act as Peripheral.
     */
    PERIPHERAL(BluetoothMode.PERIPHERAL);

    private BluetoothMode bluetoothMode;

    OrigoBluetoothMode(BluetoothMode bluetoothMode) {
        this.bluetoothMode = bluetoothMode;
    }
}
