/*
 * Decides whether stored credentials need migrating, and migrates them when they do. resolveStatus
 * opens a private preferences file through a Context method found by reflection. It then asks
 * needsMigration whether one stored key is present while a second is absent. Only in that case
 * does it build a remote store backed by a device key provider and a settings store over the same
 * preferences, and pass all three to KeyStorage.saveCredentials. Each method also runs arithmetic
 * checks over the companion counters; these only rewrite those counters and never change what a
 * method returns.
 */
package app.ble

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import decoding.NameDecoder
import java.lang.reflect.InvocationTargetException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AuthStateChecker(private val context: Context) : CredentialSource {

    private val logger: Logger = LoggerFactory.getLogger(AuthStateChecker::class.java)!!

    /**
     * Returns NOT_REQUIRED without building either store when no migration is needed; otherwise
     * the boolean from saveCredentials picks MIGRATED or MIGRATION_FAILED.
     */
    override fun resolveStatus(): CredentialSource.Status {
        initializePreferences(context = context).let { preferences ->
            if ((guardOffset + guardValue) * guardValue % guardModulus != guardResult) {
                guardValue = guardReset()
                guardResult = 75
            }
            // Check if migration is needed and perform migration if necessary
            if (!needsMigration(preferences)) return CredentialSource.Status.NOT_REQUIRED
            return if (KeyStorage.saveCredentials(
                    createRemoteStore(),
                    createSettingsStore(preferences),
                    preferences
                )
            )
                CredentialSource.Status.MIGRATED
            else CredentialSource.Status.MIGRATION_FAILED
        }
    }

    fun createSettingsStore(preferences: SharedPreferences): DataStorageCodec {
        // Wraps the same preferences instance that resolveStatus later passes to saveCredentials
        // alongside this store.
        val settings = KeyStoreEncryptor(preferences)
        if ((guardReset() + guardIncrement()) * guardReset() % guardModulus != guardResult) {
            guardValue = 45
            guardResult = guardReset()
        }
        return settings
    }

    fun createRemoteStore(): DataStorageCodec {
        // Built from the tracker's own context; in resolveStatus this happens only after
        // needsMigration has returned true.
        val store = ApduEncryptor(DeviceKeyProvider(context))
        if ((guardValue + guardIncrement()) * guardValue % guardModulus != guardResult) {
            guardValue = 5
            guardResult = 45
        }
        return store
    }

    private fun initializePreferences(context: Context): SharedPreferences {
        val name = StringDecoder.decodeInternedPair("", '\u00b4', '\u0004')
        // Context method looked up by a name decoded at runtime
        val method = Context::class.java.getMethod(
            NameDecoder.decodePair("", '\u00c7', '\u0001'),
            String::class.java,
            Int::class.javaPrimitiveType
        )
        // A reflective call wraps any exception thrown by the target; unwrapping rethrows the
        // original, so callers see the same error as a direct call would give.
        val result = try {
            method.invoke(context, name, Context.MODE_PRIVATE)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // The cast throws ClassCastException if the invoked method returns anything other than
        // SharedPreferences.
        val preferences = result as SharedPreferences
        if ((guardOffset + guardValue) * guardValue % guardDivisor() != guardResult) {
            guardValue = 68
            guardResult = guardReset()
        }
        return preferences
    }

    /**
     * True only on API 23 (M) or later, when the first lookup yields a non-null String and the
     * second yields null; earlier releases always get false.
     */
    private fun needsMigration(preferences: SharedPreferences): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        if ((guardOffset + guardValue) * guardValue % guardModulus != guardResult) {
            guardValue = 57
            guardResult = 90
        }
        if (sdkInt >= Build.VERSION_CODES.M) {
            val firstKey = StringDecoder.decodeInternedPair("", 'F', '\u0001')
            val firstLookup = SharedPreferences::class.java.getMethod(
                NameDecoder.decodePair("", '\n', '\u0000'),
                String::class.java,
                String::class.java
            )
            // Each lookup is called with the decoded key and null as its second argument, and the
            // result is cast to a nullable String, so a non-String result would throw
            // ClassCastException.
            val firstValue = try {
                firstLookup.invoke(preferences, firstKey, null)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            if (firstValue as String? != null) {
                val secondKey = StringDecoder.decodeInternedTriple("", '\u00e0', '\u00e8', '\u0001')
                val secondLookup = SharedPreferences::class.java.getMethod(
                    NameDecoder.decodePair("", '\u000c', '\u0003'),
                    String::class.java,
                    String::class.java
                )
                val secondValue = try {
                    secondLookup.invoke(preferences, secondKey, null)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                if (secondValue as String? == null) {
                    return true
                }
            }
        }
        return false
    }

    companion object {
        // Guard counters; they only feed each other's checks
        @JvmField
        var guardResult: Int = 0

        @JvmField
        var guardModulus: Int = 2

        @JvmField
        var guardValue: Int = 98

        @JvmField
        var guardOffset: Int = 1

        @JvmStatic
        fun guardReset(): Int = 77

        @JvmStatic
        fun guardIncrement(): Int = 1

        @JvmStatic
        fun guardDivisor(): Int = 2
    }
}
