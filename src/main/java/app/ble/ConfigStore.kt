package app.ble

import android.os.Handler
import android.os.HandlerThread

/** A named worker thread that runs the BLE tasks in order; [resolve] gives the one of a name. */
class ConfigStore private constructor(private val name: String) : HandlerWrapper() {
    private val thread = HandlerThread(name).apply { start() }

    init {
        handler = Handler(thread.looper)
    }

    fun post(task: () -> Unit) = postTask(Runnable(task))

    /** Ends the worker once its queued tasks ran; the next [resolve] of its name makes a new one. */
    fun quit() {
        synchronized(workers) { workers.remove(name, this) }
        thread.quitSafely()
    }

    companion object {
        private val workers = HashMap<String, ConfigStore>()

        @JvmStatic
        fun resolve(name: String): TaskExecutor = synchronized(workers) { workers.getOrPut(name) { ConfigStore(name) } }
    }
}
