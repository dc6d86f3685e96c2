/*
 * Opens GATT connections with the connectGatt overload that also takes a transport value. That
 * value and the autoConnect flag are both read from the inherited config, and everything else
 * comes from GattConnection.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context

import com.assaabloy.mobilekeys.api.ble.util.UuidPair

/**
 * GATT connector that connects with the configured transport flags.
 */
internal open class TransportGattConnector(
    context: Context,
    taskExecutor: TaskExecutor,
    uuidPairs: Map<Int, UuidPair>,
    eventListener: ConnectionConfig,
    connectionSettings: ConnectionSettings,
    transportMode: ConnectionSettings.TransportMode
) : GattConnection(context, taskExecutor, uuidPairs, eventListener, connectionSettings, transportMode) {

    override fun connectGatt(device: BluetoothDevice, handler: GattCallbackHandler): BluetoothGatt {
        // A handler that is not a BluetoothGattCallback makes this cast throw ClassCastException.
        return device.connectGatt(context, config.autoConnect(), handler as BluetoothGattCallback, config.transportFlags())
    }
}
