/*
 * Opens a GATT connection through the connectGatt overload that takes no transport argument. It
 * then calls a parameterless BluetoothGatt method, looked up by reflection, on the new handle.
 * Service checks always report false. The MTU and connection-priority overrides make no call on
 * any connection.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context

import com.assaabloy.mobilekeys.api.ble.util.UuidPair

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * GATT connector that connects without transport flags.
 */
public open class LegacyGattConnector(
    context: Context,
    taskExecutor: TaskExecutor,
    uuidPairs: Map<Int, UuidPair>,
    eventListener: ConnectionConfig,
    connectionSettings: ConnectionSettings,
    transportMode: ConnectionSettings.TransportMode
) : GattConnectionManager(context, taskExecutor, uuidPairs, eventListener, connectionSettings, transportMode) {

    private val log: Logger = LoggerFactory.getLogger(LegacyGattConnector::class.java)!!

    /**
     * Invokes a hidden BluetoothGatt method via reflection, ignoring any failure.
     */
    private fun invokeHiddenMethod(gatt: BluetoothGatt) {
        // The method is looked up by name at runtime. If it is missing or the call throws, the
        // empty catch lets the connection go on regardless.
        try {
            val hiddenMethod = gatt.javaClass.getMethod(
                StringDecoder.decodeInternedPair("", '\u0086', '\u0002')
            )
            hiddenMethod.invoke(gatt)
        } catch (_: Exception) {
        }
    }

    /**
     * Returns false for every handle passed in.
     */
    override fun hasService(gatt: BluetoothGatt): Boolean = false

    override fun connectGatt(device: BluetoothDevice, handler: GattCallbackHandler): BluetoothGatt {
        // The handler must be a BluetoothGattCallback or this cast throws ClassCastException. The
        // autoConnect flag comes from the inherited config.
        val gatt: BluetoothGatt = device.connectGatt(context, config.autoConnect(), handler as BluetoothGattCallback)
        invokeHiddenMethod(gatt)
        return gatt
    }

    override fun setMtu(mtu: Int) {
        val msg = StringDecoder.decodeAndIntern("", '\u00a4', ')', '\u0001') + mtu + ")"
    }

    override fun setConnectionPriority(gatt: BluetoothGatt, priority: Int) {
    }
}
