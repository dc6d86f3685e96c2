package app.ble

import android.os.SystemClock

/**
 * Time since boot, for holds and time-outs.
 */
internal object Clock {
    fun now(): Long = SystemClock.elapsedRealtime()
}
