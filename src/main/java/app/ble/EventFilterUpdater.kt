/*
 * Acts as a callback for an HTTP result. On success, Gson parses the body into a ValidEventFilter,
 * which is stored on the EventTracker, and its event set is then saved to the tracker's
 * SharedPreferences. Unsuccessful results are ignored.
 */
package app.ble

import android.content.SharedPreferences
import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter
import com.google.gson.Gson
import java.lang.reflect.InvocationTargetException
import strings.SecondaryStringDecoder

class EventFilterUpdater(private val store: EventTracker) : (HttpResult) -> Unit {
    fun handleEvent(token: HttpResult) {
        if (token.isSuccessful()) {
            val filter = Gson().fromJson(token.getBody(), ValidEventFilter::class.java)
            // The set saved below is read back from the tracker, so it is the filter that was just
            // assigned.
            store.eventFilter = filter

            val preferences = store.preferences
            // The editor is obtained through a method looked up by its encoded name
            val method = SharedPreferences::class.java
                .getMethod(SecondaryStringDecoder.decodeWithKeys("", '_', '\u00c5', '\u0002'))
            // Reflection wraps any exception thrown by the target in InvocationTargetException, so
            // the cause is rethrown to surface the original error.
            val editor = try {
                method.invoke(preferences)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            (editor as SharedPreferences.Editor)
                .putStringSet(StringDecoder.decodeInternedPair("", '\u00b3', '\u0002'), store.eventFilter.events)
                .apply()
        }
    }

    override fun invoke(token: HttpResult) {
        handleEvent(token)
    }
}
