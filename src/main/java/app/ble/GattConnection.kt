/*
 * Opens client GATT links and sends MTU and connection-priority requests for the
 * LegacyGattConnector base. It sets a SessionState just before each request, so the state reflects
 * which request is pending when its callback arrives.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import app.ble.ConnectionSettings.TransportMode
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal open class GattConnection(
    context: Context,
    taskExecutor: TaskExecutor,
    uuidPairs: Map<Int, UuidPair>,
    config: ConnectionConfig,
    settings: ConnectionSettings,
    transportMode: TransportMode
) : LegacyGattConnector(context, taskExecutor, uuidPairs, config, settings, transportMode) {

    private val logger: Logger = LoggerFactory.getLogger(GattConnection::class.java)!!

    /**
     * Does nothing when getConnection() returns no connection.
     */
    override fun setMtu(mtu: Int) {
        getConnection()?.setMtu(mtu)
    }

    override fun connectGatt(device: BluetoothDevice, callback: GattCallbackHandler): BluetoothGatt {
        return device.connectGatt(context, config.autoConnect(), callback)
    }

    override fun setConnectionPriority(gatt: BluetoothGatt, priority: Int) {
        // A value of -1 means no priority change is wanted, so the state is left unchanged and no
        // request is sent.
        if (priority == -1) {
            return
        }
        GattErrors.connectionPriorityToString(priority)

        setState(SessionState.REQUEST_CONNECTION_PRIORITY)
        gatt.requestConnectionPriority(priority)
    }

    /**
     * When MTU negotiation is on, this returns whether the stack accepted the MTU request.
     * Otherwise it returns false without changing the state.
     */
    override fun hasService(gatt: BluetoothGatt): Boolean {
        return if (config.shouldNegotiateMtu()) {
            setState(SessionState.REQUESTING_MTU_UPDATE)
            // 517 is the largest MTU the ATT protocol allows.
            gatt.requestMtu(517)
        } else false
    }

}
