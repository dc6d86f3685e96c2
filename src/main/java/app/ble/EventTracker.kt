/*
 * Keeps a set of approved event type names and drops events whose type is not in it. On
 * construction the set is read from preferences, falling back to every SdkEvent.Kind name. It then
 * starts a GET request on an executor, to an endpoint built from the configured server URL plus a
 * device and app descriptor, with an EventFilterUpdater bound to this tracker. isApproved checks
 * each event against the current filter.
 */
package app.ble

import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Build
import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import java.util.concurrent.Executor
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class EventTracker(
    context: Context,
    appName: String,
    internal val preferences: SharedPreferences,
    private val requestConfig: HttpClient,
    endpoint: String? = resolveUrl(EndpointConfig.getServerUrl(context), appName),
    private val executor: Executor = AsyncTask.THREAD_POOL_EXECUTOR
) : EventFilter {
    private val endpoint: String?
    internal var eventFilter: ValidEventFilter

    constructor(context: Context, appName: String) : this(
        context,
        appName,
        PreferencesProvider.providePreferences(context),
        OkHttpTransport()
    )

    init {
        this.endpoint = endpoint
        // The filter is set before uploadEvents runs, so a filter exists whatever the request
        // later does.
        this.eventFilter = ValidEventFilter(
            preferences.getStringSet(
                StringDecoder.decodeInternedPair("", '\u0081', '\u0001'),
                this.loadEventNames()
            )!!
        )

        this.uploadEvents()
    }

    private fun uploadEvents() {
        // A null endpoint means resolveUrl failed; the tracker then keeps the stored or default
        // filter.
        if (endpoint == null) return

        val errorLogger: (Throwable) -> Unit = ErrorLogger
        val request = requestConfig.prepareRequest(endpoint, HttpClient.HttpMethod.GET)
        val task = createTask(request, errorLogger, EventFilterUpdater(this))
        this.executeTask(task)
    }

    private fun executeTask(task: AsyncTask<Void, Void, *>) {
        // Runs the task on the given executor, by default the AsyncTask thread pool, so the
        // constructor does not wait for the network.
        task.executeOnExecutor(executor)
    }

    private fun loadEventNames(): Set<String> {
        val events: MutableSet<String> = HashSet<String>()
        // The default set holds every kind, so with nothing stored under the key, all events are
        // approved.
        for (eventType in SdkEvent.Kind.values()) {
            events.add(eventType.name)
        }
        return events
    }

    override fun isApproved(event: SdkEvent): SdkEvent? {
        val eventName = event.type.name

        // Matches on the enum name; a null result tells the caller to drop the event.
        if (eventFilter.events.contains(eventName)) {
            return event
        }

        return null
    }

    companion object {
        private var prefsKey: String = ""
        private var tokenKey: String = ""

        init {
            prefsKey = StringDecoder.decodeInternedPair(prefsKey, '\u0084', '\u0000')
            tokenKey = StringDecoder.decodeInternedPair(tokenKey, '\u0012', '\u0004')
        }

        internal val logger: Logger = LoggerFactory.getLogger(EventTracker::class.java)

        private fun buildUserAgent(appName: String): String {
            // The result is a decoded prefix, then manufacturer/model/release, a decoded
            // separator, and finally the app name with a trailing '/'.
            val agent: StringBuilder = StringBuilder(StringDecoder.decodeInternedPair("", '*', '\u0002'))
                .append(Build.MANUFACTURER)
                .append('/').append(Build.MODEL).append('/')
                .append(Build.VERSION.RELEASE)
                .append(StringDecoder.decodeInternedPair("", '\u00ce', '\u0003')).append(appName).append('/')
            return agent.toString()
        }

        private fun resolveUrl(baseUrl: String?, appName: String): String? {
            val userAgent = buildUserAgent(appName)
            try {
                val base: URL = URL(baseUrl)
                // Appends the agent string to the base path, drops the base's query and fragment,
                // and keeps its port (-1 means none); for a base path of /api, the new path is
                // /api followed by the agent.
                val uri: URI = URI(base.getProtocol(), null, base.getHost(), base.getPort(), base.getPath() + userAgent, null, null)
                return uri.toURL().toExternalForm()
            } catch (e: MalformedURLException) {
                return null
            } catch (e: URISyntaxException) {
                return null
            }
        }
    }
}
