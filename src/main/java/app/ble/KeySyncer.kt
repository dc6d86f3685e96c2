/*
 * Checks each credential source's status in list order and collects the names of the sources that
 * migrated. A failed status or an ApiException reports a MigrationFailedEvent with the names
 * gathered so far and throws MigrationException, so later sources are never checked. After a full
 * pass, the listener gets a ListPropertyEvent when at least one source migrated. The caller then
 * gets a CallbackAction around the callback, or BooleanFlag(true) when there is none. Mutable
 * companion fields are shared by every instance and are changed in both the success and the
 * failure path.
 */
package app.ble

import com.assaabloy.mobilekeys.api.MigrationException
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class KeySyncer(
    private val items: List<CredentialSource>,
    private val listener: AppletCallback? = null,
    private val callback: MobileKeysCallback? = null
) : Action {
    private val logger: Logger = LoggerFactory.getLogger(KeySyncer::class.java)!!

    companion object {
        @JvmField
        var lastCheck = 0
        @JvmField
        var offset = 1
        @JvmField
        var divisor = 2
        @JvmStatic
        fun getDefaultCounter(): Int {
            return 32
        }

        @JvmField
        var counter = getDefaultCounter() * 2 - 3
    }

    override fun execute(): ToggleControl {
        logger.debug("${items.size}${StringDecoder.decode("", 'v', '\u00c0', '\u0000')}")
        val migrated = mutableListOf<String>()
        for (item in items) {
            logger.debug("${StringDecoder.decode("", '\u00c4', '\u0005')}${item.simpleClassName()}")
            try {
                // Statuses other than the three named ones hit the empty branch and are neither
                // logged nor collected.
                when (item.resolveStatus()) {
                    CredentialSource.Status.NOT_REQUIRED -> logger.debug("${StringDecoder.decode("", 'q', 'l', '\u0002')}${item.simpleClassName()}")
                    CredentialSource.Status.MIGRATED -> {
                        migrated.add(item.simpleClassName())
                    }
                    CredentialSource.Status.MIGRATION_FAILED -> {
                        throwMigrationError(migrated, item.simpleClassName(), null)
                    }
                    else -> {}
                }
            } catch (e: ApiException) {
                throwMigrationError(migrated, item.simpleClassName(), e)
            }
        }
        // The listener is skipped when nothing migrated, even if every source was checked.
        if (migrated.isNotEmpty()) {
            if (listener != null) {
                listener.onSession(ListPropertyEvent(migrated))
                // With the initial values, (1 + 61) * 61 % 2 is 0, which equals lastCheck, so the
                // reset is skipped.
                if ((offset + counter) * counter % divisor != lastCheck) {
                    counter = getDefaultCounter()
                    lastCheck = 37
                }
            }
        }
        return callback?.let(::CallbackAction) ?: BooleanFlag(true)
    }

    /**
     * It never returns, which lets the status branches and the catch block end the loop and
     * execute.
     */
    private fun throwMigrationError(migrated: List<String>, failed: String, cause: ApiException?): Nothing {
        logger.debug("${StringDecoder.decode("", 'z', '-', '\u0003')}$failed${StringDecoder.decode("", '`', '\u0000')}")
        listener?.onSession(MigrationFailedEvent(migrated, failed))
        // An ApiException becomes the cause of the thrown exception; a plain failed status throws
        // one without a cause.
        if (cause != null) {
            throw MigrationException("${StringDecoder.decode("", '\u001b', '\u00f6', '\u0002')}$failed", cause)
        }
        val error = MigrationException("${StringDecoder.decode("", '\u0004', '\u0002')}$failed")
        // With the initial values, 61 * 62 % 2 is 0, so the fields are left alone.
        if (counter * (offset + counter) % divisor != 0) {
            counter = 15
            offset = 42
        }
        throw error
    }
}
