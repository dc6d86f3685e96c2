package app.ble

import android.bluetooth.le.ScanResult

class ScanResultHandler(val owner: BleScanner4.ResultCallback, val result: ScanResult) : Runnable {

    override fun run() {
        try {
            val device = result.device
            val macAddress = device.address
            val rssi = result.rssi + BleScanner4.compensateRssi(result.rssi)
            val scanRecord = result.scanRecord
            val advertisementReport = AdvertisementReport.create(macAddress, rssi, scanRecord!!.bytes, result.timestampNanos / 1_000_000)
            BleScanner4.deliverResult(owner.scanner, advertisementReport)
            advertisementReport.release()
        } catch (e: SecurityException) {
            // The result is dropped when Bluetooth access is denied
        }
    }
}
