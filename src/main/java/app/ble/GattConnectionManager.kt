/*
 * Runs one BLE GATT session as a state machine. connect builds a callback relay and asks the
 * subclass to open the link. Connection-state callbacks then either start service discovery, retry
 * with a fresh connect, or report the disconnect and close. After discovery picks the first
 * configured service that the device exposes, notifications are enabled on its characteristic.
 * sendData and characteristic-change callbacks then move bytes between the GattSession and that
 * characteristic. Every transition goes through setState, and close resets the shared gatt,
 * device, transport and retry fields so the object can be used again.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context

import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import com.assaabloy.mobilekeys.common.tools.HexUtils

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.UUID

import strings.SecondaryStringDecoder

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Subclasses supply connectGatt, hasService, setMtu and setConnectionPriority. transportMode
 * decides whether the connection priority is set as soon as connectGatt returns (QUIRK) or once
 * the link reports connected (DEFAULT).
 */
abstract class GattConnectionManager(
    val context: Context,
    private val executor: TaskExecutor,
    private val uuidPairs: Map<Int, UuidPair>,
    private val observer: ConnectionConfig,
    val config: ConnectionSettings,
    private val transportMode: ConnectionSettings.TransportMode
) : GattResultListener {

    companion object {
        /**
         * This UUID is looked up on the notify characteristic in enableNotifications, to find the
         * descriptor that gets ENABLE_NOTIFICATION_VALUE.
         */
        private val CLIENT_CONFIG_DESCRIPTOR_UUID: UUID =
            UUID.fromString(StringDecoder.decodeInternedPair("", '\u0015', '\u0004'))
        const val MAX_MTU: Int = 517
        /**
         * Starting budget of connection attempts. retries is reset to this value when the budget
         * runs out and whenever close resets the fields.
         */
        private var MAX_RETRIES: Int = 3
    }

    private val logger: Logger = LoggerFactory.getLogger(GattConnectionManager::class.java)

    /**
     * Each startConnection takes one from this. With 3, the first connect leaves 2, the first
     * reconnect leaves 1 and the second leaves 0. The next retryable disconnect resets the count
     * to 3 and throws, so three attempts are made in all.
     */
    private var retries: Int = MAX_RETRIES

    /**
     * Key into uuidPairs, set by findServiceIndex. The two UUID getters below use !!, so they
     * throw until this names an existing entry.
     */
    private var serviceIndex: Int? = -1
    /**
     * Set only by enableNotifications. writeValue throws while this is still null.
     */
    private var writeCharacteristic: BluetoothGattCharacteristic? = null

    private var state: SessionState = SessionState.CLOSED

    private var device: ScannedDevice? = null

    private var gatt: BluetoothGatt? = null
    private var transport: GattSession? = null
    /**
     * Relay created for the latest connection attempt. It is replaced on each attempt and cleared
     * by close.
     */
    private var pendingConnection: GattCallbackHandler? = null

    /**
     * transport is stored before the device check, so even a rejected call replaces the session.
     * Returns true only when connectGatt returned a non-null handle.
     */
    fun connect(device: ScannedDevice, connectionInfo: GattSession): Boolean {
        device.address()
        transport = connectionInfo

        // A session bound to another device is refused here, before state or retries change.
        if (!connectionInfo.isSameDevice(device)) {
            return false
        }
        val gatt: BluetoothGatt? = startConnection(device)
        val connected = gatt != null
        if (connected) {
            setDevice(device)
            if (transportMode == ConnectionSettings.TransportMode.QUIRK) {
                setConnectionPriority(gatt!!, config.connectionPriority)
            }
            return connected
        } else {
            return connected
        }
    }

    /**
     * CONNECTING is set before the subclass call, so callbacks that arrive during connectGatt see
     * an active state. The gatt field is overwritten even when the result is null.
     */
    private fun startConnection(device: ScannedDevice): BluetoothGatt? {
        setState(SessionState.CONNECTING)
        val remoteDevice = getRemoteDevice(context, device.address())

        val connectionInfo = createConnectionInfo()
        this.pendingConnection = connectionInfo
        retries--
        val gatt = this.connectGatt(remoteDevice, connectionInfo)
        this.gatt = gatt
        return gatt
    }

    private val characteristicUuid: UUID
        get() {
            return this.uuidPairs[this.serviceIndex]!!.characteristicUuid
        }

    private val serviceUuid: UUID
        get() {
            return this.uuidPairs[this.serviceIndex]!!.serviceUuid
        }

    private fun setDevice(device: ScannedDevice) {
        this.device = device
    }

    private fun setConnection(connectionInfo: GattSession?) {
        this.transport = connectionInfo
    }

    private fun createConnectionInfo(): GattCallbackHandler {
        return GattCallbackRelay(this.executor, this)
    }

    /**
     * Fetches a system service by name and throws TypeCastException when none is returned.
     * Otherwise it casts the service to BluetoothManager and resolves the address through its
     * adapter.
     */
    private fun getRemoteDevice(context: Context, deviceAddress: String): BluetoothDevice {
        val systemService: Any? =
            context.getSystemService(StringDecoder.decodeAndIntern("", '~', '\u00f6', '\u0003'))

        if (systemService == null) {
            throw TypeCastException(StringDecoder.decodeInternedPair("", 'q', '\u0004'))
        } else {
            val bluetoothManager = systemService as BluetoothManager
            return bluetoothManager.adapter.getRemoteDevice(deviceAddress)
        }
    }

    /**
     * The handler passed in is the relay that routes GATT results back into this manager.
     */
    abstract fun connectGatt(device: BluetoothDevice, handler: GattCallbackHandler): BluetoothGatt?

    fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        // Callbacks for another address, or arriving after the state became final, are dropped.
        if (!this.isCurrentDevice(gatt)) {return}
        if (!isActive()) {return}

        state.toString()
        val statusMessage = GattErrors.connectionStateToString(newState)

        // Connected with GATT_SUCCESS goes on to discovery, and a disconnect in a state that
        // allows it is retried. Any other disconnect is reported and closed. Other combinations,
        // such as connected with an error status, fall through and do nothing.
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            this.onConnected(gatt)
            return
        } else {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && state.canReconnect()) {
                this.reconnect(status)
                return
            } else {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {

                    this.handleDisconnected(status)
                }
            }
        }


    }

    /**
     * Compares by address only. While no device is set, the right-hand side is null, so a real
     * address never matches.
     */
    private fun isCurrentDevice(gatt: BluetoothGatt): Boolean {
        val isCurrent: Boolean = gatt.device.address == this.device?.address()

        return isCurrent
    }

    /**
     * In DEFAULT mode the priority is set here instead of in connect. The observer receives the
     * number of attempts still left.
     */
    private fun onConnected(gatt: BluetoothGatt) {
        setState(SessionState.CONNECTED)

        if (transportMode == ConnectionSettings.TransportMode.DEFAULT) {
            this.setConnectionPriority(gatt, this.config.connectionPriority)
        }

        this.observer.onDeviceConnected(this.device, this.retries)

        this.discoverServices(gatt)
    }

    /**
     * Does nothing unless gatt, transport and device are all present.
     */
    private fun reconnect(status: Int) {
        val gatt = this.gatt
        val transport = this.transport
        if (gatt != null && transport != null) {
            val device = this.device
            if (device != null) {
                // Budget used up: the state moves to DISCONNECTED and retries is restored before
                // throwing, so a later connect starts with a full budget. The message includes the
                // maximum count.
                if (this.retries <= 0) {
                    val maxRetries = MAX_RETRIES
                    Integer.valueOf(maxRetries)
                    setState(SessionState.DISCONNECTED)
                    retries = maxRetries

                    throw RetryableException(
                        StringBuilder(
                            StringDecoder.decodeInternedPair(
                                "",
                                '\u00e5',
                                '\u0001'
                            )
                        ).append(maxRetries)
                            .append(StringDecoder.decodeInternedPair("", '\u00a9', '\u0001')).toString(), true
                    )
                } else {
                    // The session and the old handle are both torn down before connect opens a new
                    // handle for the same device.
                    GattErrors.gattConnectionStatusToMessage(status)
                    transport.disconnect()
                    gatt.disconnect()

                    gatt.close()

                    // Only before the last attempt, a static Thread method looked up by name is
                    // invoked with the argument 200. An InterruptedException it raises is
                    // swallowed, and any other cause is rethrown.
                    if (retries == 1) {
                        val method: Method = Thread::class.java.getMethod(
                            SecondaryStringDecoder.decodeWithKeys("", '\u00c8', '\u00ca', '\u0001'),
                            java.lang.Long.TYPE
                        )
                        try {
                            try {
                                method.invoke(null, 200L)
                            } catch (e: InvocationTargetException) {
                                throw e.cause!!
                            }
                        } catch (e: InterruptedException) {
                        }
                    }
                    // Reuses the same device and transport, and this call takes one more from
                    // retries.
                    this.connect(device, transport)
                }
            }
        }
    }

    /**
     * GATT_SUCCESS is reported as a normal disconnect and anything else as a failure. The observer
     * sees the state from before DISCONNECTED, and close then finishes at CLOSED.
     */
    private fun handleDisconnected(status: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            observer.onDeviceDisconnected(this.device, this.state)
        } else {
            observer.onDeviceConnectionFailed(this.device, this.state)
        }

        setState(SessionState.DISCONNECTED)

        this.close()
    }

    /**
     * A false return means the discovery request was not started, so the attempt is failed with a
     * retryable error.
     */
    private fun discoverServices(gatt: BluetoothGatt) {
        if (gatt.discoverServices()) {
            setState(SessionState.DISCOVERING)
        } else {
            throw RetryableException(StringDecoder.decodeAndIntern("", 'X', '\u0098', '\u0003'), true)
        }
    }

    /**
     * status is only converted to text, never checked. findServiceIndex throws when none of the
     * configured services is present. When hasService returns true, this method stops at
     * DISCOVERED, and onMtuChanged is the other path shown that enables notifications.
     */
    fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        if (this.isActive()) {
            GattErrors.gattStatusToMessage(status)
            this.findServiceIndex(gatt)
            setState(SessionState.DISCOVERED)
            if (!this.hasService(gatt)) {
                this.enableNotifications(gatt)
            }

        }
    }

    abstract fun hasService(gatt: BluetoothGatt): Boolean

    /**
     * Uses the service and characteristic chosen by serviceIndex. The characteristic is kept for
     * writes, set to write without response, and enabled for local notification before the
     * descriptor write. The state moves to SUBSCRIBING only when that write is accepted.
     */
    private fun enableNotifications(gatt: BluetoothGatt) {
        val characteristicUuid = this.characteristicUuid
        val characteristic =
            gatt.getService(this.serviceUuid)!!.getCharacteristic(characteristicUuid)
        if (characteristic == null) {
            throw RetryableException(
                StringBuilder(StringDecoder.decodeInternedPair("", ')', '\u0001')).append(
                    characteristicUuid
                ).toString(), true
            )
        } else {
            this.writeCharacteristic = characteristic
            characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            StringBuilder(
                StringDecoder.decodeAndIntern(
                    "",
                    'S',
                    'e',
                    '\u0002'
                )
            ).append(characteristicUuid)
            gatt.setCharacteristicNotification(characteristic, true)
            val cccdUuid = CLIENT_CONFIG_DESCRIPTOR_UUID
            val descriptor = characteristic.getDescriptor(cccdUuid)
            if (!gatt.writeDescriptor(descriptor.apply {
                    StringBuilder(
                        StringDecoder.decodeAndIntern(
                            "",
                            '\u000e',
                            '\u00fc',
                            '\u0002'
                        )
                    ).append(descriptor.characteristic.uuid)
                    value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                })) {
                throw RetryableException(
                    StringBuilder(
                        StringDecoder.decodeAndIntern(
                            "",
                            '\u00e4',
                            '\u00ef',
                            '\u0001'
                        )
                    ).append(cccdUuid.toString()).toString()
                )
            } else {
                this.setState(SessionState.SUBSCRIBING);
            }
        }
    }

    /**
     * Picks the first entry, in the map's iteration order, whose service the device exposes. Its
     * key then drives both UUID getters.
     */
    private fun findServiceIndex(gatt: BluetoothGatt) {

        val index = uuidPairs.entries.find { (key, uuidPair) ->
            val service: Any? = gatt.getService(uuidPair.serviceUuid)
            service != null
        }

        if (index == null) {
            throw RetryableException(
                StringDecoder.decodeAndIntern(
                    "",
                    'j',
                    ',',
                    '\u0003'
                )
            )
        } else {
            this.serviceIndex = index.key
        }
    }

    /**
     * status is not checked. The MTU is passed to the subclass, then notifications are enabled on
     * the chosen characteristic.
     */
    fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        setMtu(mtu)
        setState(SessionState.MTU_UPDATED);
        this.enableNotifications(gatt)
    }

    abstract fun setMtu(mtu: Int)

    abstract fun setConnectionPriority(gatt: BluetoothGatt, priority: Int)

    /**
     * Calls for a different device are ignored. Otherwise the session is kept alive and given the
     * bytes. startReceive then writes out whatever the session has ready in reply.
     */
    fun sendData(gatt: BluetoothGatt, data: ByteArray) {
        if (!this.isCurrentDevice(gatt)) {
            StringBuilder(StringDecoder.decodeInternedPair("", '\u00f6', '\u0004')).append(
                HexUtils.toHex(data)
            ).append(StringDecoder.decodeInternedPair("", '\u0013', '\u0000'))
        } else {
            val connectionInfo = this.transport

            if (connectionInfo != null) {
                connectionInfo.keepAlive()
                HexUtils.toHex(data)
                connectionInfo.writeData(data)
                this.startReceive(gatt)
            }
        }
    }

    /**
     * The characteristic value is not read here. The session is only polled for output, as in
     * sendData.
     */
    fun onCharacteristicChanged(gatt: BluetoothGatt) {
        this.startReceive(gatt)
    }

    /**
     * Any non-final state counts as active, including CONNECTING and DISCONNECTING.
     */
    fun isActive(): Boolean {
        return !state.isFinal()
    }

    /**
     * With output ready, the session's next bytes are written at once. Otherwise the state becomes
     * RECEIVE and the manager waits for further notifications or sends.
     */
    private fun startReceive(gatt: BluetoothGatt) {
        val transport = this.transport
        if (transport != null) {
            if (transport.isReady) {
                writeValue(gatt, transport.readData())
            } else {
                this.setState(SessionState.RECEIVE);
            }
        }
    }

    /**
     * TRANSMIT is set before the write. A write the stack refuses throws with the data in hex, and
     * a missing characteristic throws after the block is skipped.
     */
    private fun writeValue(gatt: BluetoothGatt, data: ByteArray) {
        setState(SessionState.TRANSMIT)

        val characteristic: BluetoothGattCharacteristic? = writeCharacteristic

        characteristic?.apply {
            value = data
            if (!gatt.writeCharacteristic(this)) {
                throw RetryableException(
                    StringBuilder(StringDecoder.decodeInternedPair("", '\u00a0', '\u0000')).append(
                        HexUtils.toHex(data)
                    ).toString(), true
                )
            } else {
                HexUtils.toHex(data)
            }
        }

            if (characteristic == null) {
                throw RetryableException(StringDecoder.decodeInternedPair("", 'e', '\u0005'), true)
            }
    }

    /**
     * Results from an older handle are ignored. The device is captured before disconnect, and the
     * observer gets the state that disconnect left behind.
     */
    override fun onGattResult(gatt: BluetoothGatt, result: RetryableException) {
        val currentGatt = this.gatt
        if (gatt == currentGatt) {
            val currentDevice = this.device
            this.disconnect()
            this.observer.onDeviceConnectionFailed(currentDevice, this.state)
        }
    }

    /**
     * With no handle it returns false at once, and no fields are reset. Otherwise the priority is
     * put back to balanced before closing, and the finally block clears every shared field and
     * sets CLOSED even when closing threw.
     */
    fun close(): Boolean {
        val gatt = this.gatt ?: return false
        try {
            setConnectionPriority(gatt, BluetoothGatt.CONNECTION_PRIORITY_BALANCED)
            gatt.close()
            return true
        } catch (e: RuntimeException) {
            return false
        } finally {
            this.gatt = null
            this.pendingConnection = null
            this.device = null
            transport?.disconnect()
            transport = null
            retries = MAX_RETRIES
            setState(SessionState.CLOSED)
        }
    }

    /**
     * A static Thread method looked up by name is first invoked with 100, and only then is the
     * state set to DISCONNECTING and the link dropped. RuntimeException and InterruptedException
     * are swallowed, leaving the state and link as they were. The fields are cleared later, by
     * close in handleDisconnected.
     */
    fun disconnect() {
        val gatt = this.gatt
        gatt?.let {
            val method: Method = Thread::class.java.getMethod(
                SecondaryStringDecoder.decodeWithKey(
                    "",
                    'u',
                    '\u0004'
                ), java.lang.Long.TYPE
            )
            try {
                try {
                    method.invoke(null, 100L)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                setState(SessionState.DISCONNECTING)
                gatt.disconnect()
            } catch (e: RuntimeException) {
            } catch (e: InterruptedException) {
            }
        }
    }

    /**
     * Each call notifies the observer on the caller's thread, even when the state is unchanged.
     */
    fun setState(state: SessionState) {
        this.state = state;
        this.observer.onSessionStateChanged(state)
    }

    fun getDevice(): ScannedDevice? {
        return this.device
    }

    fun getConnection(): GattSession? {
        return this.transport
    }
}
