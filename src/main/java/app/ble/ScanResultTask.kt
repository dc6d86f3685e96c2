/*
 * Turns one BLE scan result into an advertisement report, hands it to the scanner and then
 * releases it.
 */
package app.ble

import android.bluetooth.le.ScanResult

class ScanResultTask(val scanner: LollipopBleScanner, val result: ScanResult) : Runnable {
    override fun run() {
        try {
            val device = result.device
            // Dividing the nanosecond timestamp by 1000000 gives milliseconds, so 5000000000 ns
            // becomes 5000.
            val report = AdvertisementReport.create(
                device.address,
                result.rssi,
                result.scanRecord!!.bytes,
                result.timestampNanos / 1000000
            )
            scanner.dispatchEvent(report)
            report.release()
        } catch (securityException: SecurityException) {
            // A SecurityException is caught and not rethrown, so the task ends without a dispatch.
            securityException.message
        }
    }
}
