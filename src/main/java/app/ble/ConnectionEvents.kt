/*
 * Each event holds the arguments of one ReaderConnectionListener callback and, through deliverTo,
 * calls that callback with them. The subclasses are private, so other code creates events only
 * through the opened, closed and failed factories and sees only the base type.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener

/** The events of a BLE opening, as [ConnectionDelegate] carries them to a [ReaderConnectionListener]. */
sealed class ConnectionEvents {
    /**
     * Lets the bus hand any event to a listener without checking which kind it is.
     */
    abstract fun deliverTo(listener: ReaderConnectionListener)

    private class Opened(val reader: Reader, val openingType: OpeningType) : ConnectionEvents() {
        override fun deliverTo(listener: ReaderConnectionListener) = listener.onReaderConnectionOpened(reader, openingType)
    }

    /**
     * Closed and Failed accept a null reader, and Failed a null opening type, passed on unchanged;
     * Opened requires both.
     */
    private class Closed(val reader: Reader?, val openingResult: OpeningResult) : ConnectionEvents() {
        override fun deliverTo(listener: ReaderConnectionListener) = listener.onReaderConnectionClosed(reader, openingResult)
    }

    private class Failed(val reader: Reader?, val openingType: OpeningType?, val status: OpeningStatus) : ConnectionEvents() {
        override fun deliverTo(listener: ReaderConnectionListener) = listener.onReaderConnectionFailed(reader, openingType, status)
    }

    companion object {
        @JvmStatic
        fun opened(reader: Reader, openingType: OpeningType): ConnectionEvents = Opened(reader, openingType)

        @JvmStatic
        fun closed(reader: Reader?, openingResult: OpeningResult): ConnectionEvents = Closed(reader, openingResult)

        @JvmStatic
        fun failed(reader: Reader?, openingType: OpeningType?, status: OpeningStatus): ConnectionEvents =
            Failed(reader, openingType, status)
    }
}
