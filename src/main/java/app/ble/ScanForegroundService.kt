/*
 * A started, non-bound Android service that drives BLE scanning, optionally in the foreground.
 * Each start first applies notification extras from the intent. If BLE permission, BLE support and
 * an initialized keys API are all present, the first start of a run then builds the config store
 * and mode controller. Otherwise the service clears the shared running flag and stops itself. That
 * flag is also read by stopScanning.
 */
package app.ble

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import com.assaabloy.mobilekeys.api.ble.BleScanService
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil
import java.util.concurrent.atomic.AtomicBoolean
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class ScanForegroundService : Service() {

    private var scanController: BluetoothModeController? = null
    private var worker: ConfigStore? = null
    private var foregroundNotification: Notification? = null

    /**
     * Open so subclasses can supply another controller; the default uses the application context
     * and the mobileKeys property.
     */
    open fun createScanController(configuration: ScanConfiguration, configStore: ConfigStore): BluetoothModeController =
        BluetoothModeController(this.applicationContext, configuration, configStore, mobileKeys)

    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // There is nothing to stop when no controller was created, for example when onStartCommand
        // bailed out for lack of permission or support.
        val controller = this.scanController
        if (controller != null) {
            controller.stopMode()
            val worker = this.worker
            if (worker != null) {
                // Shutdown of the config store is queued as a task on that same store instead of
                // being run here.
                worker.postTask(StopWorkerTask(worker))
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            // There are three intent cases. A notification extra promotes the service to the
            // foreground and remembers the notification. The stop extra leaves the foreground and
            // forgets it. Any other intent re-promotes with the remembered notification, if there
            // is one.
            val notification = it.getParcelableExtra<Notification>(notificationExtra)
            if (notification != null) {
                foregroundNotification = notification
                this.startForeground(notificationId, notification)
            } else if (it.hasExtra(stopExtra)) {
                stopForeground(true)
                foregroundNotification = null
            } else {
                val current = foregroundNotification
                if (current != null) {
                    this.startForeground(notificationId, current)
                }
            }
        }

        // Only the start that flips the flag from false to true builds the controller; later
        // starts only redo the notification handling.
        val wasNotRunning = running.compareAndSet(false, true)
        return if (BleSupportHelper.hasBlePermission(this) &&
                MobileKeysApi.getInstance().isInitialized &&
                BleSupportHelper.supportsBle(this)) {
            if (wasNotRunning) {
                val configStore = ConfigStore.resolve(StringDecoder.decode("", '\u00ed', '\u0003')) as ConfigStore
                worker = configStore
                scanController = createScanController(scanConfiguration, configStore).apply {
                    refreshMode()
                    reapplyMode()
                }
            }
            Service.START_STICKY
        } else {
            // Resetting the flag lets a later start retry controller creation; START_STICKY is
            // returned on this path as well.
            running.set(false)
            stopSelf()
            Service.START_STICKY
        }
    }

    open val readerConnectionController: ReaderConnectionController
        get() = MobileKeysApi.getInstance().readerConnectionController

    open val mobileKeys: MobileKeys
        get() = MobileKeysApi.getInstance().mobileKeys

    open val scanConfiguration: ScanConfiguration
        get() = readerConnectionController.scanConfiguration

    companion object {
        @JvmField
        var notificationExtra: String = StringDecoder.decode("", '\r', '\u00a5', '\u0001')

        @JvmField
        var stopExtra: String = StringDecoder.decode("", '\u00e7', '\u0003')

        private var notificationId = 432

        /**
         * Held in the companion object, so it is shared by every instance of the service in the
         * process.
         */
        private val running = AtomicBoolean(false)
        private val logger: Logger = LoggerFactory.getLogger(Companion::class.java)

        // The extra keys are decoded a second time; these values are the ones in use
        init {
            notificationExtra = StringDecoder.decode("", '\u00b0', '\u0001')
            stopExtra = StringDecoder.decode("", '\u00e3', '\u0091', '\u0002')
        }

        fun stopScanning(context: Context) {
            // Only the caller that flips the flag stops and disables the scan service; if no run
            // is active the call does nothing.
            if (running.compareAndSet(true, false)) {
                context.stopService(Intent(context, BleScanService::class.java))
                AndroidComponentUtil.toggleComponent(context, BleScanService::class.java, false)
            }
        }
    }
}
