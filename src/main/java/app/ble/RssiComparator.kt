/*
 * Orders scan results by ascending RSSI, weakest signal first, by subtracting the two values.
 */
package app.ble

import android.bluetooth.le.ScanResult
import java.util.Comparator

internal object RssiComparator : Comparator<ScanResult> {
    override fun compare(first: ScanResult, second: ScanResult) = first.getRssi() - second.getRssi()
}
