package app.ble

import android.bluetooth.le.ScanResult

class ScanResultTask(val callback: BleScanner4.ScanCallback, val result: ScanResult) : Runnable {
    override fun run() {
        try {
            val device = result.device
            val calculateFourCents = BleScanner4.companion.getRssiCorrection(result.rssi)
            val report = AdvertisementReport.create(
                device.address,
                result.rssi + calculateFourCents,
                result.scanRecord!!.bytes,
                result.timestampNanos / 1000000
            )
            BleScanner4.deliverResult(callback.getScanner(), report)
            report.dispatch()
        } catch (securityException: SecurityException) {
            BleScanner4.getLogger2()
            securityException.message
        }
    }
}
