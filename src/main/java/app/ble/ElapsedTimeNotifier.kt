package app.ble

import android.os.SystemClock

/**
 * ResultConsumer that passes the current elapsed realtime to a callback
 * when the map is not empty.
 */
class ElapsedTimeNotifier<T>(
    val uuidPairs: Map<String, T>,
    val callback: (Long) -> Unit
) : ResultConsumer<Void?> {

    override fun accept(result: Void?) {
        if (uuidPairs.isEmpty()) return
        callback(SystemClock.elapsedRealtime())
    }
}
