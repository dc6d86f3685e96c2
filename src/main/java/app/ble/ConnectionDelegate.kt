/*
 * Keeps receivers per event class and delivers each posted event on the main looper. Delivery
 * matches by isInstance, so a receiver registered for a superclass or interface also gets its
 * subclasses' events; the receiver list is built at delivery time, not when the event is posted.
 */
package app.ble

import android.content.Context
import android.os.Handler
import com.assaabloy.mobilekeys.api.EventReceiver

/**
 * The SDK's event bus, one per process: each posted event goes, on the main thread, to the
 * receivers registered for its class.
 */
class ConnectionDelegate private constructor(context: Context) {
    private val mainThread = Handler(context.mainLooper)
    private val receivers = mutableMapOf<Class<*>, MutableSet<EventReceiver>>()

    @Synchronized
    fun register(receiver: EventReceiver, eventClass: Class<*>) {
        // A LinkedHashSet keeps registration order and drops a second registration of the same
        // receiver.
        receivers.getOrPut(eventClass) { LinkedHashSet() }.add(receiver)
    }

    @Synchronized
    fun unregister(receiver: EventReceiver, eventClass: Class<*>) {
        receivers[eventClass]?.remove(receiver)
    }

    fun post(event: Any) {
        mainThread.post { receiversOf(event).forEach { it.onEvent(event) } }
    }

    @Synchronized
    private fun receiversOf(event: Any): List<EventReceiver> =
        receivers.filterKeys { it.isInstance(event) }.values.flatten()

    companion object {
        private var instance: ConnectionDelegate? = null

        @JvmStatic
        @Synchronized
        fun from(context: Context): ConnectionDelegate =
            instance ?: ConnectionDelegate(context.applicationContext).also { instance = it }
    }
}
