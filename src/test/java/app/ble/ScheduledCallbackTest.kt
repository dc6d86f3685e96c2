/*
 * Checks ScheduledCallback on the main looper. A one-shot callback with a 100 ms delay runs once,
 * however long the looper is idled. A repeating one runs once per period.
 */
package app.ble

import android.os.Handler
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScheduledCallbackTest {
    private val executor = CallbackHandler(Handler(Looper.getMainLooper()))
    private var calls = 0

    @Test
    fun aOneShotCallbackRunsOnce() {
        ScheduledCallback<Void?>(executor, { calls++ }, 100).scheduleWithoutPayload()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(1, calls)
    }

    @Test
    fun aRepeatingCallbackRunsEachPeriod() {
        ScheduledCallback<Void?>(executor, { calls++ }, 100, true).scheduleWithoutPayload()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350))
        // 350 ms covers periods ending at 100, 200 and 300 ms, so three calls are expected; the
        // next would fall at 400.
        assertEquals(3, calls)
    }
}
