/*
 * Posts BLE opening events through ConnectionDelegate and checks what a ReaderConnectionCallback's
 * listener hears. Delivery happens on the main looper, so the test idles it after posting. A
 * failed event posted after unregisterReceiver must not be heard. The listener flattens each event
 * to its kind, the reader name and the type or status, so one list comparison checks both order
 * and content.
 */
package app.ble

import android.content.Context
import android.os.Looper
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** A BLE opening's events reach the listener registered for them, on the main thread. */
@RunWith(RobolectricTestRunner::class)
class ConnectionEventsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val heard = mutableListOf<String>()
    /**
     * Only the name "door" shows up in the listener's strings; the advertisement values play no
     * part in this test.
     */
    private val reader: Reader = ConcreteReader("00:11:22:33:44:55", "door",
        ProfileConfig(UUID.randomUUID(), AdvertisementData(1, -40, -65, -50, -75, true, false, false, null, null, emptySet()), "door", null))

    private val listener = object : ReaderConnectionListener {
        override fun onReaderConnectionOpened(reader: Reader, openingType: OpeningType) {
            heard += "opened ${reader.name} $openingType"
        }
        override fun onReaderConnectionClosed(reader: Reader?, openingResult: OpeningResult) {
            // The reader may be null here; the string then reads "null" in its place.
            heard += "closed ${reader?.name} ${openingResult.openingStatus}"
        }
        override fun onReaderConnectionFailed(reader: Reader?, openingType: OpeningType?, openingStatus: OpeningStatus) {
            heard += "failed ${reader?.name} $openingStatus"
        }
    }

    @Test
    fun theListenerHearsTheOpeningUntilItUnregisters() {
        val callback = ReaderConnectionCallback(context).apply { registerReceiver(listener) }
        val events = ConnectionDelegate.from(context)
        events.post(ConnectionEvents.opened(reader, OpeningType.PROXIMITY))
        events.post(ConnectionEvents.closed(reader, OpeningResult(OpeningStatus.SUCCESS, ByteArray(0), OpeningType.PROXIMITY)))
        // Idling before unregistering lets both events arrive while the listener is still
        // registered.
        shadowOf(Looper.getMainLooper()).idle()
        callback.unregisterReceiver()
        events.post(ConnectionEvents.failed(reader, OpeningType.PROXIMITY, OpeningStatus.TIMED_OUT))
        // This idle delivers whatever is still queued; the failed event must not show up in the
        // list.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("opened door PROXIMITY", "closed door SUCCESS"), heard)
    }
}
