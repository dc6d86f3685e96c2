package app.ble

import app.util.MethodNameDecoder
import com.assaabloy.mobilekeys.api.ble.OpeningType
import java.lang.reflect.InvocationTargetException
import java.util.UUID

class DefaultBleSettings : ReaderSettings, ConnectionSettings {

    override val readerId: String
        get() = UUID.fromString(StringDecoder.decode("", '\u0090', '\u0003')).toString()

    override val siteCode: String
        get() = StringDecoder.decodeExtended("", '\u00fe', 'h', '\u0001')

    override val openingCount: Int
        get() = 2

    override val modelName: String
        get() = StringDecoder.decode("", ':', '\u0005')

    override val firmwareVersion: String?
        get() = null

    override val serialNumber: String?
        get() = null

    override val hardwareVersion: String?
        get() = null

    override val isLocked: Boolean
        get() = false

    override val isBackgroundEnabled: Boolean
        get() = true

    override val minRssi: Int
        get() = -39

    override val maxPayloadSize: Int
        get() = -65

    override val versionCode: Int
        get() = -65

    override val timeoutMillis: Int
        get() = -75

    override val lastSeenMillis: Long
        get() = 1000L

    override val isSupported: Boolean
        get() = true

    override val isConnectable: Boolean
        get() = false

    override val openingTypes: Set<OpeningType>
        get() = setOf(OpeningType.PROXIMITY)

    override val channel: Int
        get() = 0

    override val version: Int
        get() = 2

    override val powerLevel: Int
        get() = 0

    override val requestedMtu: Int
        get() = 302

    override fun isPairingRequired(): Boolean = false

    override fun autoConnect(): Boolean = false

    override fun retries(): Int = 2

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
        val serviceData = AdvertisementData(
            1,
            this.minRssi,
            this.maxPayloadSize,
            this.versionCode,
            this.timeoutMillis,
            false,
            false,
            false,
            null,
            null,
            this.openingTypes
        )

        // Static no-argument UUID factory, looked up by name at runtime
        val method = UUID::class.java.getMethod(MethodNameDecoder.decode("", '`', '7', '\u0001'))
        val result = try {
            method.invoke(null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val uuid = result as UUID

        return ProfileConfig(
            uuid,
            serviceData,
            "",
            0
        )
    }
}
