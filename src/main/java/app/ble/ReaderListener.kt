package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader

/**
 * Opens a reader over the network; fallbackToBle tells whether a failed network opening may
 * go on over BLE.
 */
fun interface ReaderListener {
    fun run(reader: Reader, openingType: OpeningType, fallbackToBle: Boolean)
}
