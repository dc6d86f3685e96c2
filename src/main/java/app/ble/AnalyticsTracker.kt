/*
 * Sends SDK callbacks to Mixpanel. Construction builds a device-keyed LastValueStore, gets a
 * Mixpanel instance identified with an ID kept in private preferences, then runs onStart to
 * register device super properties. onStatus and onMessage refresh super properties and profile
 * fields. Session events pass through each Transformer in processors, in list order, and whatever
 * comes out is tracked under its kind's name.
 */
package app.ble

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import com.assaabloy.mobilekeys.api.EventParameters
import com.mixpanel.android.mpmetrics.MixpanelAPI
import decoder.NameDecoder
import java.lang.reflect.InvocationTargetException
import java.util.UUID
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AnalyticsTracker(
    context: Context,
    private val deviceInfo: SettingsStore,
    private val networkGate: NetworkGate,
    private val distinctId: String,
    private val eventParameters: EventParameters,
    private val processors: List<Transformer>
): AppletCallback {

    /**
     * onStatus passes each status code to saveIfChanged here to decide whether a StatusChangeEvent
     * is emitted.
     */
    private val lastValueStore = LastValueStore(composeDeviceKey(deviceInfo), context.sharedPreferences())
    private val mixpanel = initMixpanel(context)
    private val debugEnabled = context.isDebuggable()
    private val logger: Logger = LoggerFactory.getLogger(AnalyticsTracker::class.java)

    /**
     * Kotlin runs the property initializers above first, in declaration order, so mixpanel and
     * debugEnabled are set before onStart reads them; placed earlier, this block would see
     * mixpanel still null.
     */
    init {
        onStart()
    }

    /**
     * Opens a private preferences file through the reflected accessor and returns the stored ID,
     * handing getOrCreate a fresh random UUID for when none is stored.
     */
    private fun loadStoredDistinctId(context: Context): String {
        val preferencesName = StringDecoder.decodeKeyed("", '\t', '\u00e8', '\u0002')
        // The preferences accessor on Context is resolved by reflection
        val method = Context::class.java.getMethod(
            NameDecoder.decode("", '\u00be', '\u0015', '\u0001'),
            String::class.java,
            Int::class.javaPrimitiveType
        )
        // Rethrows the accessor's own exception instead of the reflection wrapper, so callers see
        // the real failure.
        val result = try {
            method.invoke(context, preferencesName, Context.MODE_PRIVATE)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val preferences = result as SharedPreferences
        return StringPreferenceCache.getOrCreate(preferences, StringDecoder.decode("", 'q', '\u0003')) {
            UUID.randomUUID().toString()
        }
    }

    private fun initMixpanel(context: Context): MixpanelAPI {
        val instance = MixpanelAPI.getInstance(context, StringDecoder.decodeKeyed("", '\u0017', 'h', '\u0003'))
        val storedId = loadStoredDistinctId(context)
        // The people profile and the event stream get the same ID, set before onStart registers
        // any super property.
        instance.people.identify(storedId)
        instance.identify(storedId)
        return instance
    }

    private fun Context.isDebuggable(): Boolean = hasFlag(applicationInfo.flags, ApplicationInfo.FLAG_DEBUGGABLE)

    /**
     * Example: flags 6 and flag 2 give 6 and 2 = 2, non-zero, so true; flag 1 gives 0, so false.
     */
    fun hasFlag(flags: Int, flag: Int): Boolean = (flags and flag) != 0

    private fun composeDeviceKey(deviceInfo: SettingsStore): String =
        deviceInfo.deviceManufacturer + "" + deviceInfo.deviceModel + "" + deviceInfo.osVersion + "" + deviceInfo.deviceManufacturer

    /**
     * Each transformer gets the previous one's output, so with processors A then B the tracked
     * events are B.transform(A.transform([event])); transformers may drop, hold or add events, and
     * an empty list tracks the event unchanged.
     */
    private fun dispatchEvent(event: SdkEvent, function: (SdkEvent) -> Unit) {
        var result: Iterable<SdkEvent> = singletonList(event)
        for (transformer in processors) {
            result = transformer.transform(result)
        }
        for (finalEvent in result) {
            function(finalEvent)
        }
    }

    private fun triggerFinalEvent(event: SdkEvent) {
        mixpanel.trackMap(event.type.name, event.parameters)
    }

    /**
     * Sets profile fields as a side effect while filling the returned map; a null message skips
     * the first pair, leaving only the empty-string entry.
     */
    private fun buildSuperProperties(message: String?): Map<String, Any> {
        val props = LinkedHashMap<String, Any>()
        if (message != null) {
            mixpanel.people.set(StringDecoder.decode("", '\u00d8', '\u0000'), message)
            props[StringDecoder.decode("", '\u00d0', '\u0001')] = message
        }
        mixpanel.people.set(StringDecoder.decode("", '\u0084', '\u0005'), "")
        props[StringDecoder.decode("", '\u00ce', '\u0000')] = ""
        return props
    }

    override fun onStart() {
        val initialProperties = mutableMapOf<String, Any?>(
            StringDecoder.decodeKeyed("", '\u009d', 'G', '\u0002') to distinctId,
            StringDecoder.decode("", 'n', '\u0001') to deviceInfo.deviceManufacturer,
            StringDecoder.decode("", '/', '\u0004') to composeDeviceKey(deviceInfo),
            StringDecoder.decode("", '\u00e0', '\u0005') to deviceInfo.isRooted(),
            StringDecoder.decode("", '\u00a0', '\u0005') to Flags.isEnabled(),
            StringDecoder.decode("", '\u0004', '\u0004') to debugEnabled,
        )

        // The let block ends in an assignment and yields Unit, so the unregister after ?: runs
        // only when customEventValue() returns null.
        eventParameters.customEventValue()?.let {
            initialProperties[StringDecoder.decodeKeyed("", '\u0004', 'E', '\u0001')] = it.toShort()
        }
            ?: mixpanel.unregisterSuperProperty(StringDecoder.decode("", 'V', '\u0005'))


        mixpanel.registerSuperPropertiesMap(
            initialProperties
        )

    }

    override fun onStatus(status: String, code: Int) {
        val superProperties = buildSuperProperties(status)
        mixpanel.people.set(StringDecoder.decode("", '\u0082', '\u0004'), code)
        mixpanel.registerSuperPropertiesMap(superProperties)
        // Super properties are registered above first, so a StatusChangeEvent tracked from here
        // carries the new status; routing through onSession lets processors handle it like other
        // session events.
        if (lastValueStore.saveIfChanged(code)) {
            onSession(StatusChangeEvent(code))
        }
    }

    override fun onMessage(message: String) {
        mixpanel.registerSuperPropertiesMap(buildSuperProperties(message))
    }

    /**
     * Starts a Mixpanel timer under the kind's name; a later event tracked in triggerFinalEvent
     * with that name gets the elapsed time attached.
     */
    override fun onState(state: SdkEvent.Kind) {
        mixpanel.timeEvent(state.name)
    }

    override fun onSession(state: SdkEvent) {
        dispatchEvent(state, ::triggerFinalEvent)
    }

    companion object Flags {
        private val folderHubActoL: String = StringDecoder.decodeKeyed("", '\u00e2', '\u00f2', '\u0001')
        private val learnMoreEG: String = StringDecoder.decode("", '\u00ee', '\u0005')
        private val aAGCultureFormat: String = StringDecoder.decodeKeyed("", '$', '\u0017', '\u0002')
        private val aAdCodec: String = StringDecoder.decode("", 'm', '\u0004')
        private val aAT3: String = StringDecoder.decode("", '\u00cd', '\u0003')
        private val cnF03To: String = StringDecoder.decodeKeyed("", '\u0089', ';', '\u0002')
        private val cF03Dx: String = StringDecoder.decodeKeyed("", '\\', 'M', '\u0000')
        private val hyLtP02: String = StringDecoder.decodeKeyed("", 'l', '\u0086', '\u0000')
        private val iTlSearchZim: String = StringDecoder.decode("", 'w', '\u0005')
        private val assistVoiceIconFix: String = StringDecoder.decodeKeyed("", 'J', '\u0005', '\u0001')
        private val assistBtnReplace: String = StringDecoder.decodeKeyed("", '+', '\u00e9', '\u0003')
        private val triggerOrg: String = StringDecoder.decode("", '\u00dc', '\u0005')

        @JvmField
        var loadConfigPage: String = StringDecoder.decode("", '\u00ea', '\u0000')

        private fun isEnabled(): Boolean = false
    }

}
