/*
 * Runs a BLE GATT server that serves a single peer at a time and reports every session state
 * change to a SessionListener. doStop builds the service, characteristic and descriptor UUIDs from
 * ReaderSettings and opens the server, while doStart closes it and clears that state. onConnected
 * accepts one device and stores it with a session from the listener as the peer. The other on*
 * callbacks then act only when the device address matches that peer. Write requests feed the
 * session, and transmitData either notifies its output back through sendData or marks the session
 * as receiving. sendData only succeeds after onSubscribed has set the peer's connected flag.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattService
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.SessionState
import java.util.UUID
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class BleGattServer(
    taskExecutor: TaskExecutor,
    context: Context,
    sessionListener: SessionListener,
    settings: ReaderSettings
) :
    BleConnectionBase(taskExecutor, context, sessionListener, settings) {

    private val logger: Logger = LoggerFactory.getLogger(BleGattServer::class.java)
    /**
     * Set in doStop, cleared in doStart; sendData uses it with characteristicUuid to look up the
     * characteristic to notify.
     */
    private var serviceUuid: UUID? = null
    private var gattCallback: GattServerCallback? = null
    private var gattServer: BluetoothGattServer? = null
    private var characteristicUuid: UUID? = null
    /**
     * The one device being served; null when none, and onConnected rejects any other device while
     * it is set.
     */
    private var peer: Peer? = null
    /**
     * Last reported state; onDisconnected hands this pre-disconnect value to onSessionChanged
     * before switching to DISCONNECTED.
     */
    private var sessionState = SessionState.CLOSED

    /**
     * Stores the state before notifying, so a listener that reads back sees the new value.
     */
    private fun setSessionState(sessionState: SessionState) {
        this.sessionState = sessionState
        sessionListener.onStateChanged(sessionState)
    }

    /**
     * Replaces the peer with a shallow copy that holds the latest BluetoothDevice object; info and
     * session stay the same instances.
     */
    private fun updatePeer(peer: Peer, device: BluetoothDevice) {
        this.peer = peer.copy(device = device)
    }

    fun setPeerMtu(device: BluetoothDevice, mtu: Int) {
        val prefix = HiddenStringDecoder.b043Bлл043Bл043Bл("", '`', '\u0002')
        when (val cp: Any? = peer) {
            false -> {
                logger.error("$prefix${HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u00b0', '\u0001')}")
                return
            }

            // No peer logs and returns; past this branch cp is smart-cast to Peer for the else
            // branch.
            null, !is Peer -> {
                logger.error("$prefix${HiddenStringDecoder.b043B043Bл043Bл043Bл("", '\u00e6', '\u001f', '\u0002')}")
                return
            }

            else -> {
                // Events from any device other than the stored peer are logged with both addresses
                // and ignored, leaving state unchanged.
                if (device.address != cp.device.address) {
                    logger.error("${HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u00ff', '\u0005')}${device.address}${HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u00d3', '\u0005')}${cp.device.address}")
                    return
                }
                updatePeer(cp, device)
                cp.session.setMtu(mtu)
            }
        }
    }

    /**
     * Closes an already open server and clears the server, callback and UUIDs, then calls
     * onSessionOpened; returns true whether or not a server existed.
     */
    override fun doStart(): Boolean {
        gattServer?.let {
            logger.info("${HiddenStringDecoder.b043B043Bл043Bл043Bл("", 'y', 'Y', '\u0002')}${it.hashCode().toPaddedHex()}")
            it.close()
            gattServer = null
            gattCallback = null
            serviceUuid = null
            characteristicUuid = null
            sessionListener.onSessionOpened()
        }
        return true
    }

    /**
     * Marks the matching peer connected, which sendData requires, then reports SUBSCRIBED; the
     * info object is shared with the copy made by updatePeer.
     */
    fun onSubscribed(device: BluetoothDevice) {
        val prefix = HiddenStringDecoder.b043Bлл043Bл043Bл("", 'B', '\u0003')
        when (val cp: Any? = peer) {
            false -> {
                logger.error("$prefix${HiddenStringDecoder.b043B043Bл043Bл043Bл("", '\u0086', '1', '\u0001')}")
                return
            }

            null, !is Peer -> {
                logger.error("$prefix${HiddenStringDecoder.b043B043Bл043Bл043Bл("", 'H', ';', '\u0001')}")
                return
            }

            else -> {
                if (device.address != cp.device.address) {
                    logger.error("${HiddenStringDecoder.b043Bлл043Bл043Bл("", '5', '\u0001')}${device.address}${HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u00fe', '\u0000')}${cp.device.address}")
                    return
                }
                cp.info.setConnected(true)
                setSessionState(SessionState.SUBSCRIBED)
                updatePeer(cp, device)
            }
        }
    }

    /**
     * Does nothing when no server is open; a second device is refused while a peer exists, keeping
     * the current one.
     */
    fun onConnected(device: BluetoothDevice) {
        gattServer?.let {
            it.connect(device, false)
            val onConnectionFailure = DisconnectAction(this, it, device)
            // Returns the result of onConnectionFailure, given a message with the existing and new
            // addresses, without touching peer or state.
            peer?.let { peer -> return onConnectionFailure("${HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u0091', '\u0005')}${peer.device.address}${HiddenStringDecoder.b043B043Bл043Bл043Bл("", '\u00ff', '\u00da', '\u0002')}${device.address}") }
            logger.info("${HiddenStringDecoder.b043Bлл043Bл043Bл("", 'b', '\u0004')}${device.address}")
            val bleDevice = BleDevice(device.address, device.name)
            // The listener may return null; the peer is stored only if the session is non-null and
            // isSameDevice confirms it belongs to this device.
            val session: GattSession? = sessionListener.createSession(bleDevice)
            when {
                session != null && session.isSameDevice(bleDevice) -> {
                    peer = Peer(info = bleDevice, device = device, session = session)
                    setSessionState(SessionState.CONNECTED)
                }
                else -> onConnectionFailure("${HiddenStringDecoder.b043B043Bл043Bл043Bл("", '\u00e3', ',', '\u0003')}${bleDevice.address()}")
            }
        }
    }

    /**
     * Drops the current peer. For example, a connected peer is cancelled, TIMEOUT is reported,
     * then onDisconnected passes TIMEOUT to onSessionChanged, disconnects the session, reports
     * DISCONNECTED and clears peer. Restarts afterwards when active is true.
     */
    override fun setActive(active: Boolean) {
        gattServer?.let { server ->
            peer?.let { currentPeer ->
                logger.info("${HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u0097', '\u0001')}${currentPeer.device.address}")
                server.cancelConnection(currentPeer.device)
                setSessionState(SessionState.TIMEOUT)
                onDisconnected(currentPeer.device)
                peer = null
            }
        }
        if (active) restart()
    }

    /**
     * A read from the matching peer triggers transmitData, which sends pending session output if
     * ready or reports RECEIVE.
     */
    fun onCharacteristicRead(device: BluetoothDevice) {
        val caller = HiddenStringDecoder.b043B043Bл043Bл043Bл("", 'U', '\u00de', '\u0003')
        when (val cp: Any? = peer) {
            false -> {
                logger.error("$caller${HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u00f8', '\u0004')}")
                return
            }

            null, !is Peer -> {
                logger.error("$caller${HiddenStringDecoder.b043B043Bл043Bл043Bл("", '\u00d4', '\u00b4', '\u0003')}")
                return
            }

            else -> {
                if (device.address != cp.device.address) {
                    logger.error("${HiddenStringDecoder.b043B043Bл043Bл043Bл("", '\u0019', '\u0001', '\u0002')}${device.address}${HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u00a4', '\u0005')}${cp.device.address}")
                    return
                }
                updatePeer(cp, device)
                transmitData(cp.session, device.address)
            }
        }
    }

    /**
     * Order matters: the listener is told the state the session was in before it is disconnected,
     * then DISCONNECTED is reported and peer cleared, so later callbacks for this device are
     * rejected.
     */
    fun onDisconnected(device: BluetoothDevice) {
        val caller = HiddenStringDecoder.b043B043Bл043Bл043Bл("", '\u00d7', '\u0015', '\u0001')
        when (val cp: Any? = peer) {
            false -> {
                logger.error("$caller${HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u00fa', '\u0004')}")
                return
            }

            null, !is Peer -> {
                logger.error("$caller${HiddenStringDecoder.b043B043Bл043Bл043Bл("", '\u0092', '\u00f0', '\u0001')}")
                return
            }

            else -> {
                if (device.address != cp.device.address) {
                    logger.error("${HiddenStringDecoder.b043B043Bл043Bл043Bл("", '\u00c1', '\u00d6', '\u0002')}${device.address}${HiddenStringDecoder.b043B043Bл043Bл043Bл("", '\u009a', 'u', '\u0003')}${cp.device.address}")
                    return
                }
                sessionListener.onSessionChanged(cp.info, sessionState)
                cp.session.disconnect()
                setSessionState(SessionState.DISCONNECTED)
                peer = null
            }
        }
    }

    /**
     * Opens the server and registers one primary service. Returns false if openGattServer gives
     * null, in which case gattCallback and the UUIDs are set but gattServer is left unchanged.
     */
    override fun doStop(): Boolean = with(settings) {
        serviceUuid = AdvertisementData.serviceUuid(siteCode, lockServiceCode)
        characteristicUuid = AdvertisementData.characteristicUuid(readerId, lockServiceCode)

        val callback = GattServerCallback(handler, this@BleGattServer)
        gattCallback = callback
        val openedServer = bluetoothManager.openGattServer(context, callback)
        return openedServer?.let { server ->
            gattServer = server
            logger.info("${HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u00bb', '\u0004')}${
                server.hashCode().toPaddedHex()
            }")
            // UUID.fromString throws IllegalArgumentException if modelName is not in UUID form.
            val descriptorUuid = UUID.fromString(modelName)
            logger.info("${HiddenStringDecoder.b043Bлл043Bл043Bл("", '\'', '\u0004')}$serviceUuid${HiddenStringDecoder.b043Bлл043Bл043Bл("", 'I', '\u0000')}$characteristicUuid${HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u00ff', '\u0001')}$descriptorUuid")
            callback.setGattServer(server)
            val descriptor = BluetoothGattDescriptor(
                descriptorUuid,
                BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE
            )
            // The descriptor starts out with notifications enabled.
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            // Notify plus write-without-response matches the flow here: the peer writes requests,
            // the server replies by notification.
            val gattChar = BluetoothGattCharacteristic(
                characteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
            )
            gattChar.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            gattChar.addDescriptor(descriptor)
            val service = BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            service.addCharacteristic(gattChar)
            server.addService(service)
            // The listener is told onSessionClosed once the service has been added and the server
            // waits for a connection.
            sessionListener.onSessionClosed()
            return true
        } ?: false
    }

    /**
     * Returns true only when a server is open, the address matches the peer, and its connected
     * flag is set; the inner return leaves sendData directly with the platform result.
     */
    override fun sendData(address: String, data: ByteArray): Boolean {
        val success = gattServer?.let { gattServer ->
            peer?.let { peer ->
                if (peer.info.address() == address && peer.info.isConnected()) {
                    val characteristic = gattServer.getService(serviceUuid)
                        .getCharacteristic(characteristicUuid)
                    characteristic.value = data
                    // confirm is false, so this sends a notification rather than an indication.
                    return gattServer.notifyCharacteristicChanged(
                        peer.device, characteristic, false
                    )
                }
            }
            // Reached on an address mismatch, an unsubscribed peer or no peer; a missing server
            // yields null, which the == true check turns into false.
            false
        } == true
        return success
    }

    /**
     * Clearing the connected flag makes later sendData calls for this peer return false until the
     * peer subscribes again.
     */
    fun onUnsubscribed(device: BluetoothDevice) {
        val caller = HiddenStringDecoder.b043Bлл043Bл043Bл("", 'G', '\u0005')
        when (val cp: Any? = peer) {
            false -> {
                logger.error("$caller${HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u009e', '\u0005')}")
                return
            }

            null, !is Peer -> {
                logger.error("$caller${HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u0084', '\u0002')}")
                return
            }

            else -> {
                if (device.address != cp.device.address) {
                    logger.error("${HiddenStringDecoder.b043B043Bл043Bл043Bл("", '\u0018', 'r', '\u0001')}${device.address}${HiddenStringDecoder.b043Bлл043Bл043Bл("", 'W', '\u0005')}${cp.device.address}")
                    return
                }
                cp.info.setConnected(false)
                updatePeer(cp, device)
                setSessionState(SessionState.UNSUBSCRIBED)
            }
        }
    }

    /**
     * A write from the matching peer keeps the session alive, passes the bytes to the session, and
     * answers at once if the session then has output ready.
     */
    fun onWriteRequest(
        device: BluetoothDevice,
        data: ByteArray
    ) {
        val caller = HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u00bb', '\u0005')
        when (val cp: Any? = peer) {
            false -> {
                logger.error("$caller${HiddenStringDecoder.b043B043Bл043Bл043Bл("", 'A', ')', '\u0000')}")
                return
            }

            null, !is Peer -> {
                logger.error("$caller${HiddenStringDecoder.b043B043Bл043Bл043Bл("", '\u00c3', '\\', '\u0000')}")
                return
            }

            else -> {
                if (device.address != cp.device.address) {
                    logger.error("${HiddenStringDecoder.b043Bлл043Bл043Bл("", 'b', '\u0000')}${device.address}${HiddenStringDecoder.b043B043Bл043Bл043Bл("", 'c', '\u00bb', '\u0000')}${cp.device.address}")
                    return
                }
                cp.session.keepAlive()
                updatePeer(cp, device)
                cp.session.writeData(data)
                transmitData(cp.session, device.address)
            }
        }
    }

    /**
     * If the session has output, reports TRANSMIT and notifies the data read from it, ignoring
     * sendData's result; otherwise reports RECEIVE to wait for more writes.
     */
    private fun transmitData(
        session: GattSession,
        address: String
    ) {
        if (session.isReady()) {
            setSessionState(SessionState.TRANSMIT)
            sendData(address, session.readData())
        } else {
            setSessionState(SessionState.RECEIVE)
        }
    }

    /**
     * Binds the listener's device record, the platform device and its session so the three are
     * always replaced together.
     */
    private data class Peer(
        val info: BleDevice,
        val device: BluetoothDevice,
        val session: GattSession
    )

}
