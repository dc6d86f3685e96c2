package app.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * A scanner's life on the scan worker: [start] checks that it can scan and starts it, trying again
 * while Bluetooth is off; [stop] ends it. What it finds goes to the controller.
 */
abstract class BleScanner(
    @JvmField protected val context: Context,
    @JvmField protected val handler: TaskExecutor,
    private val controller: ReaderController,
    @JvmField protected val callbacks: ScanCallbacks
) {
    var isRunning = false
        private set

    private val checkTask = Runnable { check() }

    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                BluetoothAdapter.STATE_ON -> scheduleCheck(0)
                BluetoothAdapter.STATE_OFF -> handler.postTask { isRunning = false }
            }
        }
    }
    private var receiverRegistered = false

    val bluetoothAdapter: BluetoothAdapter
        get() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    val isBleEnabled: Boolean
        get() = bluetoothAdapter.isEnabled

    /** A reader came into range. */
    abstract fun onReaderStarted()

    /** No reader is in range any more. */
    abstract fun onReaderStopped()

    /** An opening took over Bluetooth for a while. */
    open fun onReaderPaused() {}

    /** The opening is over. */
    open fun onReaderResumed() {}

    /** Starts the scan; true when it runs. */
    abstract fun startScan(): Boolean

    /** Whether a scan may start now. */
    abstract fun isReady(): Boolean

    /** Called before the scan starts. */
    abstract fun startReader()

    /** Called when scanning ends for good. */
    abstract fun stopReader()

    /** Stops the running scan. */
    abstract fun onStop(): Boolean

    fun start() {
        startReader()
        scheduleCheck(0)
    }

    fun stop() {
        cancelChecks()
        stopReader()
        onStop()
        isRunning = false
        if (receiverRegistered) {
            context.unregisterReceiver(bluetoothStateReceiver)
            receiverRegistered = false
        }
    }

    /** Stops the scan and starts it again, as the scan mode may have changed. */
    fun restart() {
        if (isRunning) {
            onStop()
            isRunning = false
        }
        scheduleCheck(0)
    }

    /** Follows Bluetooth being turned on and off. */
    open fun registerReceiver() {
        if (!receiverRegistered) {
            context.registerReceiver(bluetoothStateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
            receiverRegistered = true
        }
    }

    fun scheduleCheck(delay: Long) {
        handler.cancelTask(checkTask)
        handler.scheduleTask(checkTask, delay)
    }

    fun cancelChecks() {
        handler.cancelTask(checkTask)
    }

    fun dispatchEvent(report: AdvertisementReport) {
        controller.onAdvertisement(report)
    }

    private fun check() {
        if (isRunning) return
        if (isReady()) {
            isRunning = startScan()
        }
        if (!isRunning) scheduleCheck(RETRY_MILLIS)
    }

    private companion object {
        const val RETRY_MILLIS = 5000L
    }
}
