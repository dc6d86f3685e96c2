/*
 * Scan state lives in one ScanReceiver that ScanStarter builds and installs through
 * post(ScanReceiver); until then it is null and every handler does nothing. At most one opening
 * runs at a time. handleOpeningAction rejects a request as BUSY while an opening is set; otherwise
 * it creates a protocol session, pauses the scanner and connects. The connection callbacks feed
 * the opening's report, and end clears the opening, posts the final event, finishes the session,
 * closes GATT and resumes the scanner.
 */
package app.ble

import android.content.Context
import android.os.SystemClock
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator

/**
 * The phone as central: scans for readers, keeps them in a cache, lets the opening triggers see
 * each one, and opens one reader at a time over a GATT connection, reporting the opening through
 * [ConnectionDelegate]. Everything runs on the scan worker.
 */
class CentralController(
    private val configStore: ConfigStore,
    private val modeController: BluetoothModeController,
    private val scannerFactory: BleScannerFactory,
    private val gattClientFactory: GattClientFactory,
    private val protocolFactory: ProtocolFactory,
    private val keyProvider: KeyProvider
) : ReaderController, ConnectionConfig, ScanListener, DeviceEventListener, TransportListener {

    /**
     * The application context is stored; while it is still null, events posted before release are
     * dropped.
     */
    private var context: Context? = null
    private var scan: ScanReceiver? = null
    /**
     * Set from the start of an accepted request until end, so it is non-null exactly while an
     * opening is in progress.
     */
    private var opening: Opening? = null

    private class Opening(val action: OpeningTriggerAction, val report: BleSessionReport) {
        /**
         * Elapsed realtime when the opening was requested, handed to session.finish together with
         * the report.
         */
        val requestedAt = SystemClock.elapsedRealtime()
        /**
         * Makes the opened event go out once, even when onDeviceConnected is called again.
         */
        var opened = false
    }

    /** The parts of one scan, made by [ScanStarter]. */
    class ScanReceiver(
        quirks: DeviceQuirks,
        context: Context,
        val cache: DeviceCache<ConcreteReader>,
        val rootTrigger: OpeningTrigger,
        val session: ConnectionSession,
        val configuration: ScanConfiguration,
        val reader: BleScanner,
        val gattManager: GattConnectionManager
    ) {
        /**
         * The cache starts before the scanner, so it is ready for the first report; stop runs the
         * reverse order.
         */
        fun start() {
            cache.startScanning()
            reader.start()
        }

        fun stop() {
            reader.stop()
            cache.stopScanning()
        }
    }

    /** Sets scanning up on the worker for this configuration. */
    fun release(context: Context, configuration: ScanConfiguration) {
        this.context = context.applicationContext
        configStore.postTask(ScanStarter(this, context, configuration))
    }

    fun onModeStart() = start()

    fun start() = startScanning()

    /**
     * Start and stop run as worker tasks; if no receiver is installed when the task runs, they do
     * nothing.
     */
    fun stop() = configStore.post { scan?.stop() }

    fun startScanning() = configStore.post { scan?.start() }

    fun post(receiver: ScanReceiver) = configStore.post { scan = receiver }

    fun gattClientFactory(): GattClientFactory = gattClientFactory

    fun scannerFactory(): BleScannerFactory = scannerFactory

    fun taskExecutor(): TaskExecutor = configStore

    /** The SDK's event sink, for the opening sessions' reports. */
    fun connectionConfig(): AppletCallback = (MobileKeysApi.getInstance().mobileKeys as BleMobileKeys).appletCallback

    fun createSignalFilter(callbacks: ScanCallbacks, executor: TaskExecutor, filterCreator: SignalFilterCreator): DeviceCache<ConcreteReader> =
        ReaderSignalFilter(callbacks, executor, this, this, filterCreator)

    /** The readers seen lately, strongest first. */
    fun listReaders(): List<Reader> = scan?.cache?.getDevices() ?: emptyList()

    fun openReader(reader: Reader, openingType: OpeningType) {
        configStore.postTask(ReaderOpeningTask(this, reader, openingType))
    }

    fun handleOpeningAction(action: OpeningTriggerAction) {
        val scan = scan
        // The reader is looked up by address in the current cache; a reader that has dropped out
        // of it leads to OUT_OF_RANGE.
        val device = scan?.cache?.findByAddress(action.reader().address())
        when {
            // BUSY is checked first. Example: a second request during an opening fails with BUSY
            // even if its reader is gone, and the running opening is left untouched.
            opening != null -> post(ConnectionEvents.failed(action.reader(), action.openingType(), OpeningStatus.BUSY))
            scan == null || device == null ->
                post(ConnectionEvents.failed(action.reader(), action.openingType(), OpeningStatus.OUT_OF_RANGE))
            else -> {
                val session = protocolFactory.createProtocol(scan.configuration.getReaderConnectionParams(), this, configStore, keyProvider)
                // The opening is set before connect, so callbacks raised by the connection, and
                // the failure path below, find it.
                opening = Opening(action, BleSessionReport(action))
                scan.session.start()
                scan.reader.onReaderPaused()
                if (!scan.gattManager.connect(device, session)) {
                    // When connect returns false, end posts the failure, finishes the session and
                    // resumes the scanner that was just paused.
                    end(ConnectionEvents.failed(action.reader(), action.openingType(), OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED))
                }
            }
        }
    }

    private fun post(event: ConnectionEvents) {
        context?.let { ConnectionDelegate.from(it).post(event) }
    }

    /** Ends the opening with its last event and closes the connection. */
    private fun end(event: ConnectionEvents) {
        // Returning when there is no opening means only one final event is posted. Example: after
        // the end of transmission ends the opening, a later disconnect finds no opening and posts
        // nothing.
        val current = opening ?: return
        // The opening is cleared before posting and closing, so callbacks during close see no
        // opening.
        opening = null
        post(event)
        scan?.let {
            it.session.finish(current.report, current.requestedAt)
            it.gattManager.close()
            it.reader.onReaderResumed()
        }
    }

    private fun failed(status: OpeningStatus) {
        opening?.let { end(ConnectionEvents.failed(it.action.reader(), it.action.openingType(), status)) }
    }

    override fun onAdvertisement(report: AdvertisementReport) {
        scan?.cache?.addOrUpdateDevice(report)
    }

    /**
     * Only devices that are Readers reach the trigger, and added and updated devices are treated
     * the same way.
     */
    override fun onDeviceAdded(device: ScannedDevice) {
        (device as? Reader)?.let { scan?.rootTrigger?.onReaderUpdated(it) }
    }

    override fun onDeviceUpdated(device: ScannedDevice) {
        (device as? Reader)?.let { scan?.rootTrigger?.onReaderUpdated(it) }
    }

    override fun onDeviceRemoved(device: ScannedDevice) {
    }

    override fun onFirstDeviceAdded() {
        // The first device added and the last one removed drive the scanner's reader-in-range
        // hooks.
        scan?.reader?.onReaderStarted()
    }

    override fun onAllDevicesRemoved() {
        scan?.reader?.onReaderStopped()
    }

    override fun onDeviceConnected(device: ScannedDevice?, retriesLeft: Int) {
        val current = opening ?: return
        if (!current.opened) {
            current.opened = true
            post(ConnectionEvents.opened(current.action.reader(), current.action.openingType()))
        }
    }

    override fun onDeviceDisconnected(device: ScannedDevice?, state: SessionState) {
        // A disconnect and a failed connection both record the state in the report, then end the
        // opening with BLUETOOTH_COMMUNICATION_FAILED.
        opening?.report?.onDisconnect(state)
        failed(OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED)
    }

    override fun onDeviceConnectionFailed(device: ScannedDevice?, state: SessionState) {
        opening?.report?.onDisconnect(state)
        failed(OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED)
    }

    override fun onSessionStateChanged(state: SessionState) {
        opening?.report?.logEvent(state.name)
    }

    override fun onReceive(bytes: ByteArray) {
        opening?.report?.fragmentReceived(bytes)
    }

    override fun onSend(bytes: ByteArray) {
        opening?.report?.sendingFragment(bytes)
    }

    override fun onError(errorCode: Int) {
    }

    override fun onDisconnect() {
    }

    /** The reader's end of transmission. */
    override fun onEndOfTransmission(bytes: ByteArray) {
        val current = opening ?: return
        val eot = EotFrame(bytes)
        current.report.onEotReceived(eot)
        val reader = current.action.reader()
        // A SUCCESS status gives a closed event whose OpeningResult carries the frame's code; any
        // other status gives a failed event with that status.
        end(if (eot.status == OpeningStatus.SUCCESS) {
            ConnectionEvents.closed(reader, OpeningResult(eot.status, eot.code, current.action.openingType()))
        } else {
            ConnectionEvents.failed(reader, current.action.openingType(), eot.status)
        })
    }

    /** A wait of the session ran out. */
    override fun onTimeout(timeoutInfo: TimeoutInfo, elapsedMillis: Long) {
        opening?.report?.onTimeout(timeoutInfo)
        // A timeout records its info in the report, then ends the opening with TIMED_OUT.
        failed(OpeningStatus.TIMED_OUT)
    }
}
