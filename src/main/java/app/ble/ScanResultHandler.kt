/*
 * A Runnable that turns one Android ScanResult into an AdvertisementReport, hands it to the
 * scanner's dispatchEvent, then releases it.
 */
package app.ble

import android.bluetooth.le.ScanResult

class ScanResultHandler(val scanner: LollipopBleScanner, val result: ScanResult) : Runnable {

    override fun run() {
        try {
            val device = result.device
            val macAddress = device.address
            val rssi = result.rssi
            val scanRecord = result.scanRecord
            // The timestamp goes from nanoseconds to milliseconds: 5_000_000_000 ns gives 5000.
            val advertisementReport = AdvertisementReport.create(macAddress, rssi, scanRecord!!.bytes, result.timestampNanos / 1_000_000)
            scanner.dispatchEvent(advertisementReport)
            advertisementReport.release()
        } catch (e: SecurityException) {
            // The result is dropped when Bluetooth access is denied
        }
    }
}
