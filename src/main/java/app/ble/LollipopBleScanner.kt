/*
 * Runs Lollipop-era LE scans filtered to the lock service code UUIDs and posts each result to the
 * task executor. The scan mode follows the delegate's ScanMode and whether the reader is started.
 * Starting or stopping the reader flips optimizeForPower and restarts, and startScan only issues a
 * platform scan when none is running or when the mode has changed. Batched results are sorted by
 * RssiComparator before they are posted, and a companion table turns an RSSI into a level from 0
 * to 10.
 */
package app.ble

import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid
import com.assaabloy.mobilekeys.api.ble.ScanMode
import java.util.Collections
import java.util.TreeMap
import org.slf4j.LoggerFactory

open class LollipopBleScanner internal constructor(
    context: Context,
    handler: TaskExecutor,
    controller: ReaderController,
    callbacks: ScanCallbacks
) : BleScanner(context, handler, controller, callbacks), DeviceEventListener {
    private var scanCallback: ScanCallback? = null
    /**
     * The mode of the last scan actually handed to the platform; startScan compares against it to
     * skip redundant restarts.
     */
    var lastScanMode = 0
        private set
    var optimizeForPower = false
        private set

    override fun onReaderStarted() {
        optimizeForPower = true
        restart()
    }

    override fun onReaderStopped() {
        optimizeForPower = false
        restart()
    }

    override fun onSuspend() {}

    override fun onResume() {}

    private val scanner: BluetoothLeScanner?
        get() {
            return bluetoothAdapter.bluetoothLeScanner
        }

    private fun computeScanMode(optimizeForPower: Boolean): Int {
        when (callbacks.scanMode()) {
            // When power optimisation is asked for, a started reader gets BALANCED and a stopped
            // one gets LOW_POWER; performance mode ignores the flag.
            ScanMode.OPTIMIZE_POWER_CONSUMPTION -> return if (optimizeForPower) {
                ScanSettings.SCAN_MODE_BALANCED
            } else {
                ScanSettings.SCAN_MODE_LOW_POWER
            }

            ScanMode.OPTIMIZE_PERFORMANCE -> return ScanSettings.SCAN_MODE_LOW_LATENCY
        }
        // Reached for any ScanMode value other than the two handled above.
        throw UnsupportedOperationException(StringDecoder.decodeInternedTriple("", 'x', '\u0085', '\u0000'))
    }

    override fun startScan(): Boolean {
        try {
            val newScanMode = computeScanMode(optimizeForPower)
            if (!isRunning || newScanMode != lastScanMode) {
                val bluetoothLeScanner = scanner ?: return false
                val uuidMap = callbacks.lockServiceCodeUuids()

                // One builder serves every filter: setServiceUuid replaces the previous UUID, so
                // each built filter carries its own UUID plus whatever the delegate preset on the
                // builder.
                val builder = callbacks.scanFilterBuilder() ?: ScanFilter.Builder()
                val filters: MutableList<ScanFilter> = ArrayList()
                for (uuidPair in uuidMap.values) {
                    val filter = builder
                        .setServiceUuid(ParcelUuid(uuidPair.serviceUuid))
                        .build()

                    filters.add(filter)
                }

                // Ask delegate for a ScanSettings object to use. If the delegate doesn't provide one,
                // create one based on the scan mode above.
                var scanSettings = callbacks.scanSettings()
                if (null == scanSettings) {
                    scanSettings = createScanSettingsBuilder(newScanMode)
                        .build()
                }
                scanCallback = ScanCallbackHandler()
                bluetoothLeScanner.startScan(filters, scanSettings, scanCallback)
                // Recorded only after startScan has been called, so a failed start leaves the old
                // mode to compare against next time.
                lastScanMode = newScanMode

                return true
            }
            // Already scanning with the requested mode
            return false
        } catch (e: SecurityException) {
            // Scan could not be started
        } catch (e: Exception) {
            // Scan could not be started
        }
        return false
    }

    private inner class ScanCallbackHandler : ScanCallback() {
        override fun onScanResult(callbackType: Int, scanResult: ScanResult) {
            handler.postTask(ScanResultTask(this@LollipopBleScanner, scanResult))
        }

        override fun onBatchScanResults(scanResults: MutableList<ScanResult>) {
            // Sorting before posting makes the executor handle a batch in RssiComparator order.
            Collections.sort(scanResults, scanResultOrder)

            for (scanResult in scanResults) {
                handler.postTask(ScanResultHandler(this@LollipopBleScanner, scanResult))
            }
        }

        override fun onScanFailed(errorCode: Int) {
            // A failed scan is simply retried through restart.
            restart()
        }
    }

    override fun startReader() {
        onStop()
    }

    override fun stopReader() {
        onStop()
    }

    @Throws(SecurityException::class)
    override fun onStop(): Boolean {
        if (null != scanCallback) {
            val bleScanner = scanner
            // With no scanner the callback is kept, so a later stop can still end that scan.
            if (null != bleScanner) {
                bleScanner.stopScan(scanCallback)
                scanCallback = null
            }
        }
        return true
    }

    override fun isReady(): Boolean {
        return isBleEnabled && !isRunning
    }

    /**
     * Subclasses can override this to add settings; the default uses the given mode and a report
     * delay of 0, so results arrive one at a time rather than in batches.
     */
    open fun createScanSettingsBuilder(scanMode: Int): ScanSettings.Builder {
        val scanSettingsBuilder: ScanSettings.Builder = ScanSettings.Builder()
            .setScanMode(scanMode)
            .setReportDelay(0)
        return scanSettingsBuilder
    }

    companion object {
        private val LOGGER = LoggerFactory.getLogger(LollipopBleScanner::class.java)

        private val scanResultOrder: Comparator<ScanResult> = RssiComparator
        private val rssiLevels = TreeMap<Int, Int>()

        fun rssiToLevel(rssiValue: Int): Int {
            // lowerEntry takes the largest threshold strictly below the value: -50 finds -52 and
            // gives 7, -43 finds -46 and gives 9, and -70 falls through to the Int.MIN_VALUE entry
            // and gives 0.
            val entry = rssiLevels.lowerEntry(rssiValue)
            return entry.value
        }

        init {
            rssiLevels.put(-43, 10)
            rssiLevels.put(-46, 9)
            rssiLevels.put(-49, 8)
            rssiLevels.put(-52, 7)
            rssiLevels.put(-55, 6)
            rssiLevels.put(-58, 5)
            rssiLevels.put(-61, 4)
            rssiLevels.put(-64, 3)
            rssiLevels.put(-67, 2)
            rssiLevels.put(-70, 1)
            rssiLevels.put(Int.MIN_VALUE, 0)
        }
    }
}
