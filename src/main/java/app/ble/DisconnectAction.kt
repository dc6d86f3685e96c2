/*
 * Wraps a GATT server and one device as a string callback; calling it cancels that device's
 * connection and ignores the message.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattServer

/**
 * Function1 that disconnects a connected BLE device.
 */
class DisconnectAction(
    @JvmField val owner: BleGattServer,
    @JvmField val server: BluetoothGattServer,
    @JvmField val device: BluetoothDevice
) : Function1<String, Unit> {

    override fun invoke(message: String) {
        server.cancelConnection(device)
    }
}
