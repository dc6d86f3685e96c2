/*
 * Supplies fixed reader and connection settings: constant thresholds, timeouts and flags, plus a
 * reader id, site code and model name that are decoded on every call. The class keeps no state, so
 * each getter recomputes its value. buildConnectionInfo packs the four RSSI getters and the
 * opening types into an AdvertisementData, gets a UUID from a static UUID method found by
 * reflection, and wraps both in a ProfileConfig.
 */
package app.ble

import app.util.MethodNameDecoder
import com.assaabloy.mobilekeys.api.ble.OpeningType
import java.lang.reflect.InvocationTargetException
import java.util.UUID

class DefaultBleSettings : ReaderSettings, ConnectionSettings {

    /**
     * Parsing then printing yields the canonical UUID text; fromString throws
     * IllegalArgumentException if the decoded text is not in UUID form.
     */
    override fun getReaderId(): String = UUID.fromString(StringDecoder.decode("", '\u0090', '\u0003')).toString()

    override fun getSiteCode(): String = StringDecoder.decodeExtended("", '\u00fe', 'h', '\u0001')

    override fun getOpeningCount(): Int = 2

    override fun getModelName(): String = StringDecoder.decode("", ':', '\u0005')

    override fun getFirmwareVersion(): String? = null

    override fun getSerialNumber(): String? = null

    override fun getAddress(): String? = null

    override fun isLocked(): Boolean = false

    override fun isBackgroundEnabled(): Boolean = true

    /**
     * The proximity threshold (-39) is the strongest; motion and seamless share -65, and
     * application-specific is the weakest at -75.
     */
    override fun getProximityRssi(): Int = -39

    override fun getMotionRssi(): Int = -65

    override fun getSeamlessRssi(): Int = -65

    override fun getApplicationSpecificRssi(): Int = -75

    override fun getLastSeenMillis(): Long = 1000L

    override fun isSupported(): Boolean = true

    override fun isConnectable(): Boolean = false

    override fun getOpeningTypes(): Set<OpeningType> = setOf(OpeningType.PROXIMITY)

    override fun getChannel(): Int = 0

    override fun getMajorVersion(): Int = 2

    override fun getPowerLevel(): Int = 0

    override fun getSignalStrength(): Int = 302

    override fun isPairingRequired(): Boolean = false

    override fun autoConnect(): Boolean = false

    override fun getLockServiceCode(): Int = 2

    override fun getConnectionTimeout(): Int = 2000

    override fun getDisconnectionTimeout(): Int = 5000

    override fun getApduTimeout(): Int = 500

    override fun getApduFragmentTimeout(): Int = 100

    override fun getConnectionPriority(): Int = 0

    override fun transportFlags(): Int = 0

    override fun physicalFlags(): Int = 0

    override fun getEotPayload(): ByteArray = ByteArray(0)

    override fun shouldNegotiateMtu(): Boolean = true

    fun buildConnectionInfo(): ProfileConfig {
        // The RSSI arguments follow the getter order: proximity, motion, seamless,
        // application-specific.
        val serviceData = AdvertisementData(
            1,
            getProximityRssi(),
            getMotionRssi(),
            getSeamlessRssi(),
            getApplicationSpecificRssi(),
            false,
            false,
            false,
            null,
            null,
            getOpeningTypes()
        )

        // Static no-argument UUID factory, looked up by name at runtime
        val method = UUID::class.java.getMethod(MethodNameDecoder.decode("", '`', '7', '\u0001'))
        val result = try {
            // The receiver is null because the looked-up method is static.
            method.invoke(null)
        } catch (e: InvocationTargetException) {
            // Rethrows the exception raised inside the method rather than the reflection wrapper.
            throw e.cause!!
        }
        // Fails with ClassCastException if the method returns something other than a UUID.
        val uuid = result as UUID

        return ProfileConfig(
            uuid,
            serviceData,
            "",
            0
        )
    }
}
