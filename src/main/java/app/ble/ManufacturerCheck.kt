package app.ble

import android.os.Build

/**
 * Devices whose keystore cipher streams take the small buffer. Which devices those are is not in
 * this code, so none is listed.
 */
internal object ManufacturerCheck {
    private val manufacturers = emptySet<String>()

    val check: Boolean get() = Build.MANUFACTURER.lowercase() in manufacturers
}
