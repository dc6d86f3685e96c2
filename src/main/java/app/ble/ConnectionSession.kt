package app.ble

import android.os.SystemClock
import com.assaabloy.mobilekeys.api.ble.BleSessionReport

/** Times one opening session and hands its report to the SDK's event sink when it ends. */
class ConnectionSession(private val appletCallback: AppletCallback) {
    private var startedAt = 0L

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
    }

    /** [timestamp]: when the opening was asked for (elapsed realtime, 0 if not known). */
    fun finish(report: BleSessionReport, timestamp: Long) {
        val from = if (timestamp > 0) timestamp else startedAt
        appletCallback.onMessage("$report in ${SystemClock.elapsedRealtime() - from} ms")
    }
}
