/*
 * Drives one BLE reader-opening session between a transport layer and the mobile keys
 * reader-connection listener. createSession admits a device through the session limiter, stores a
 * SessionData, starts the transport, posts an opened event and returns a protocol built by the
 * factory. Later transport callbacks (fragments, state changes, timeout, end of transmission)
 * record into the current session's report and then post closed or failed events. The transport
 * and advertiser must be assigned, and context set, before createSession or the scheduling methods
 * run.
 */
package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import com.assaabloy.mobilekeys.api.ble.Device
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.SessionState
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Locale

class BleOpeningController(
    internal val taskScheduler: TaskScheduler,
    internal val gattServerFactory: GattServerFactory,
    private val dataTransportFactory: ProtocolFactory,
    private val keyProvider: KeyProvider
) : ReaderConnectionListener, SessionListener, TransportListener, GattOperations {

    /**
     * Started in createSession and finished in onEndOfTransmission; reading it before assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var transport: ConnectionSession
    /**
     * Dereferenced with !! in the three onReaderConnection methods, so those throw
     * NullPointerException while it is null.
     */
    var context: Context? = null
    var controller:BleConnectionBase?=null
    lateinit var advertiser: BleAdvertiser
    /**
     * Assigned only by createSession, so each new session replaces the previous one.
     */
    private var currentSession: SessionData? = null
    /**
     * Passed to transport.finish when a session ends; it stays 0 unless set from outside.
     */
    var timestamp: Long = 0
    private val log: Logger = LoggerFactory.getLogger(BleOpeningController::class.java)

    /**
     * Looked up through getInstance on every access rather than cached.
     */
    private val mobileKeys: MobileKeys get() = MobileKeysApi.getInstance().mobileKeys
    /**
     * The cast throws ClassCastException if the mobile keys instance is not a MobileKeysImpl.
     */
    private val sessionLimiter get() = (mobileKeys as MobileKeysImpl).timedLock
    /**
     * Safe cast, so this yields null instead of throwing.
     */
    internal fun findBleMobileKeys() = mobileKeys as? BleMobileKeys

    override fun connect() {

    }

    override fun onReceive(data: ByteArray) {
        currentSession?.sessionReport?.fragmentReceived(data)
    }

    override fun disconnect() {

    }

    override fun discoverServices() {

    }

    fun onMtuChanged(mtu: Int) {

    }

    override fun onDisconnect() {

    }

    override fun onSessionOpened() {

    }

    override fun onSessionClosed() {
    }

    override fun onError(errorCode: Int) {
    }

    override fun onSend(data: ByteArray) {
        currentSession?.sessionReport?.sendingFragment(data)
    }

    override fun requestMtu() {

    }

    override fun readRssi() {

    }

    override fun close() {

    }

    /**
     * The device is registered even when no session exists; the limiter release applies only when
     * it is the very same object as the session's device.
     */
    override fun onSessionChanged(device: BleDevice, status: SessionState) {
        DeviceRegistry.register(device)
        val localSession = currentSession
        if (localSession != null) {
            localSession.sessionReport.onDisconnect(status)
            // Block the device that was just disconnected, using the default duration
            if (device === localSession.device) {
                sessionLimiter.releaseAfter(device)
            }
        }
    }

    fun onDisconnect2Unused() {

    }

    /**
     * SessionStarter runs later on the scheduler, not on the caller's thread.
     */
    fun startScan(context:Context) {

        taskScheduler.postTask(SessionStarter(this, context))

    }

    override fun onStateChanged(state: SessionState) {
        val localSession = currentSession
        if (localSession != null) {
            if (state == SessionState.CLOSED) {
                localSession.sessionReport.onClose()
            } else {
                // The suffix is the state name with only its first letter kept upper case and
                // underscores turned into spaces, for example FOO_BAR becomes "Foo bar";
                // lowercasing uses the default locale.
                localSession.sessionReport.logEvent(StringDecoder.decode("", 'B', '\u0005') + state.name[0].uppercase() + state.name.substring(1).lowercase(Locale.getDefault()).replace('_', ' '))
            }
        }
    }

    fun scheduleOpening() {
        // Restarting the controller and the advertiser happens together in one scheduled task.
        taskScheduler.postTask { controller?.restart(); advertiser.restart() }
    }

    fun scheduleDisconnect() {

        taskScheduler.postTask { controller?.setActive(false); advertiser.begin() }
    }

    override fun createSession(trigger: BleDevice): GattSession? {
        // A refused device gets null and leaves the current session and the transport untouched.
        if (!sessionLimiter.tryAcquire(trigger)) {
            return null
        }

        val triggerDescription = trigger.address()
        val reader = ConcreteReader(
            triggerDescription,
            trigger.name,
            defaultHelper.buildConnectionInfo()
        )
        val openingAction = OpeningTriggerAction.openReader(reader, OpeningType.PROXIMITY_ENHANCED)
        val session = SessionData(
            trigger,
            openingAction,
            BleSessionReport(openingAction)
        )
        // Set before the transport starts so that later fragment, state and end callbacks report
        // into this session.
        currentSession = session
        transport.start()
        trigger.address()
        onReaderConnectionOpened(openingAction.reader(), openingAction.openingType())
        // The cast throws ClassCastException unless the scheduler also implements TaskExecutor.
        return dataTransportFactory.createProtocol(
            DefaultBleSettings(),
            this,
            taskScheduler as TaskExecutor,
            keyProvider
        )
    }
    override fun onReaderConnectionClosed(reader: Reader?, openingResult: OpeningResult) {
        ConnectionDelegate.from(context!!).post(ConnectionEvents.closed(reader, openingResult))
    }

    override fun onReaderConnectionFailed(reader: Reader?, openingType: OpeningType?, result: OpeningStatus) {
        ConnectionDelegate.from(context!!).post(ConnectionEvents.failed(reader, openingType, result))
    }

    override fun onReaderConnectionOpened(reader: Reader, openingType: OpeningType) {
        ConnectionDelegate.from(context!!).post(ConnectionEvents.opened(reader, openingType))
    }

    companion object {
        /**
         * Shared settings that supply the connection info for every reader; createProtocol
         * receives its own new instance.
         */
        internal val defaultHelper = DefaultBleSettings()
    }

    private data class SessionData(val device: Device, val openingAction: OpeningTriggerAction, val sessionReport: BleSessionReport)

    /**
     * With no session, the failure is still posted with a null reader and opening type.
     */
    override fun onTimeout(eotTimer: TimeoutInfo, validityTimer: Long) {
        controller?.setActive(false)
        currentSession?.sessionReport?.onTimeout(eotTimer)
        onReaderConnectionFailed(
            currentSession?.openingAction?.reader(),
            currentSession?.openingAction?.openingType(),
            OpeningStatus.TIMED_OUT
        )
    }

    /**
     * SUCCESS posts a closed event, and any other status posts a failure carrying that status. The
     * transport is finished in both cases, and nothing happens when there is no session.
     */
    override fun onEndOfTransmission(data: ByteArray) {
        val session = currentSession
        if (session != null) {
            val eotFrame = EotFrame(data)
            session.sessionReport.onEotReceived(eotFrame)
            if (eotFrame.status == OpeningStatus.SUCCESS) {
                onReaderConnectionClosed(
                    session.openingAction.reader(),
                    OpeningResult(eotFrame.status, eotFrame.code, session.openingAction.openingType())
                )
            } else {
                onReaderConnectionFailed(
                    session.openingAction.reader(),
                    session.openingAction.openingType(),
                    eotFrame.status
                )
            }
            transport.finish(session.sessionReport, timestamp)
        }
    }
}
