package app.ble

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import java.io.File

/**
 * The SDK's settings, kept in shared preferences, and the device facts sent at endpoint setup
 * (read once and kept until [clearCache]).
 */
class PreferencesSettingsStore(private val context: Context) : SettingsStore {
    private val preferences = context.getSharedPreferences("app.ble.settings", Context.MODE_PRIVATE)
    private var deviceFacts: Map<String, Any?>? = null

    private fun device(name: String): Any? = (deviceFacts ?: readDevice().also { deviceFacts = it })[name]

    private fun readDevice(): Map<String, Any?> = mapOf(
        OS_VERSION to Build.VERSION.RELEASE,
        MANUFACTURER to Build.MANUFACTURER,
        MODEL to Build.MODEL,
        BLE to BleSupportHelper.supportsBle(context),
        HCE to context.packageManager.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION),
        SIM_OPERATOR to (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.simOperatorName,
        ROOTED to SU_PATHS.any { File(it).exists() }
    )

    /** The push provider; none is configured. */
    override fun getPushProvider(): String? = preferences.getString(APP_ID, null)

    /** The device model. */
    override fun getDeviceModel(): String? = device(MODEL) as String?

    /** The endpoint's access token, set by [setAccessToken]; null while no endpoint is set up. */
    override fun getAccessToken(): String? = preferences.getString(ENDPOINT, null)

    override fun getDeviceId(): String? = preferences.getString(DEVICE_ID, null)

    /** The SIM operator. */
    override fun getSimOperator(): String? = device(SIM_OPERATOR) as String?

    override fun getUserId(): String? = preferences.getString(USER_ID, null)

    override fun getKeyAlias(): String? = preferences.getString(KEY_ALIAS, null)

    /** The OS version. */
    override fun getOsVersion(): String? = device(OS_VERSION) as String?

    /** The device manufacturer. */
    override fun getDeviceManufacturer(): String? = device(MANUFACTURER) as String?

    override fun getUserName(): String? = preferences.getString(USER_NAME, null)

    override fun getRetryDelay(): Long = preferences.getLong(RETRY_DELAY, 0)

    override fun getLastUpdated(): Long = preferences.getLong(LAST_UPDATED, 0)

    /** The SDK version; this code names none. */
    override fun getPublicKey(): String? = null

    /** The time stored for key by [setTokenWithExpiry]. */
    override fun getExpiry(key: String): Long = preferences.getLong(EXPIRY + key, 0)

    override fun isRegistered(): Boolean = preferences.getBoolean(ENABLED, false)

    /** Whether the device does BLE. */
    override fun supportsBle(): Boolean = device(BLE) as Boolean

    override fun isDebug(): Boolean = DebugDetector.isDebuggable(context)

    /** Whether the device does host card emulation. */
    override fun supportsHce(): Boolean = device(HCE) as Boolean

    override fun isExpired(): Boolean = System.currentTimeMillis() > getLastUpdated() + getRetryDelay()

    /** Whether the device looks rooted. */
    override fun isRooted(): Boolean = device(ROOTED) as Boolean

    override fun setEnabled(enabled: Boolean) {
        preferences.edit().putBoolean(ENABLED, enabled).apply()
    }

    override fun setAccessToken(accessToken: String?) {
        preferences.edit().putString(ENDPOINT, accessToken).apply()
    }

    override fun setDeviceId(deviceId: String?) {
        preferences.edit().putString(DEVICE_ID, deviceId).apply()
    }

    override fun setTokenWithExpiry(token: String, expiryEpochMillis: Long) {
        preferences.edit().putLong(EXPIRY + token, expiryEpochMillis).apply()
    }

    override fun setLastUpdated(timestamp: Long) {
        preferences.edit().putLong(LAST_UPDATED, timestamp).apply()
    }

    override fun clearCache() {
        deviceFacts = null
    }

    /** Tells listener about every change to the settings. */
    fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    private companion object {
        const val APP_ID = "appId"
        const val ENDPOINT = "endpoint"
        const val DEVICE_ID = "deviceId"
        const val USER_ID = "userId"
        const val KEY_ALIAS = "keyAlias"
        const val USER_NAME = "userName"
        const val RETRY_DELAY = "retryDelay"
        const val LAST_UPDATED = "lastUpdated"
        const val EXPIRY = "expiry."
        const val ENABLED = "enabled"
        const val OS_VERSION = "osVersion"
        const val MANUFACTURER = "manufacturer"
        const val MODEL = "model"
        const val BLE = "ble"
        const val HCE = "hce"
        const val SIM_OPERATOR = "simOperator"
        const val ROOTED = "rooted"
        val SU_PATHS = listOf("/system/bin/su", "/system/xbin/su")
    }
}
