/*
 * Checks two filters on the analytics path. The tracker's approval hands back the very event it is
 * given while no filter has come from the server. The timed event buffer is expected to drop a
 * version event that has no range held back.
 */
package app.ble

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsEventsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Each call builds a new tracker on the application's preferences, with a null endpoint. Every
     * client method throws NotImplementedError, so any request made during a test would fail it.
     */
    private fun tracker() = EventTracker(
        context, "app", PreferencesProvider.providePreferences(context),
        object : HttpClient {
            override fun sendRequest(url: String, contentType: String, body: String?, method: HttpClient.HttpMethod) = TODO()
            override fun sendSimpleRequest(url: String, method: HttpClient.HttpMethod) = TODO()
            override fun sendWithBody(url: String, body: String?, method: HttpClient.HttpMethod) = TODO()
            override fun prepareRequest(url: String, method: HttpClient.HttpMethod) = TODO()
        },
        endpoint = null
    )

    @Test
    fun theTrackerApprovesEveryKindUntilTheServerSendsAFilter() {
        val event = NumericParameters(1)
        // assertSame, not assertEquals: the approved result must be the same object that was
        // passed in.
        assertSame(event, tracker().isApproved(event))
    }

    @Test
    fun aVersionWithNoRangeHeldBackIsDropped() {
        val other = NumericParameters(1)
        // The numeric event comes first, then the version event; only the numeric event is
        // expected back.
        assertEquals(listOf(other), TimedEventBuffer().transform(listOf(other, VersionEvent(1, 2))).toList())
    }
}
