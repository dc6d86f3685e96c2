package app.ble

import com.assaabloy.mobilekeys.api.tsm.Environment
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class EnvironmentConfig : OkHttpTransport {
    private val logger: Logger = LoggerFactory.getLogger(EnvironmentConfig::class.java)!!

    /**
     * Construct an environment configuration with all environments available.
     */
    constructor() : super(MobileEnvironment.ALL_ENVIRONMENTS)

    /**
     * Construct an environment configuration with all environments available and
     * timeout values.
     *
     * @param connectTimeoutSeconds timeout value for connection.
     * @param readTimeoutSeconds timeout value for reading data.
     * @param writeTimeoutSeconds timeout value for writing data.
     */
    constructor(connectTimeoutSeconds: Int, readTimeoutSeconds: Int, writeTimeoutSeconds: Int) : super(
        MobileEnvironment.ALL_ENVIRONMENTS, connectTimeoutSeconds, readTimeoutSeconds, writeTimeoutSeconds, false)

    /**
     * Construct an environment configuration for a single environment.
     *
     * @param [environment] environment instance.
     */
    constructor(environment: Environment) : super(listOf(environment)) {
        environment.displayName()
        environment.url()
        environment.publicKey()
    }

    companion object {
        @JvmField
        var label = ""

        init {
            label = StringDecoder.decodeInternedPair(label, '\u00ad', '\u0003');
        }
    }
}
