/*
 * Opens client GATT links through the connectGatt overload that also takes transport and PHY
 * flags, both read from ConnectionConfig. All other connection handling comes from
 * TransportGattConnector.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import app.ble.ConnectionSettings.TransportMode
import com.assaabloy.mobilekeys.api.ble.util.UuidPair

internal class TransportGattConnection(
    context: Context,
    taskExecutor: TaskExecutor,
    uuidPairs: Map<Int, UuidPair>,
    config: ConnectionConfig,
    settings: ConnectionSettings,
    transportMode: TransportMode
) : TransportGattConnector(context, taskExecutor, uuidPairs, config, settings, transportMode) {


   override fun connectGatt(
       device: BluetoothDevice,
       callback: GattCallbackHandler
   ): BluetoothGatt {
       // This five-argument overload is available only from API level 26.
       return device.connectGatt(
           context,
           config.autoConnect(),
           callback,
           config.transportFlags(),
           config.physicalFlags()
       )
   }
}
