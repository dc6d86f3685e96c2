package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.EventReceiver

/**
 * Helper class that receives events. You can connect and disconnect
 * a listener with [registerReceiver] and [unregisterReceiver]; received
 * events are passed to the callback together with the listener.
 */
open class ListenerEventReceiver<ListenerType>(
    context: Context,
    private val eventClass: Class<*>,
    private val callback: Callback<ListenerType>
) : EventReceiver {
    private val eventManager = ConnectionDelegate.from(context)

    private var listener: ListenerType? = null

    override fun onEvent(event: Any) {
        val eventListener = listener ?: return
        callback.eventReceived(eventListener, event)
    }

    open fun registerReceiver(listener: ListenerType) {
        this.listener = listener
        eventManager.register(this, eventClass)
    }

    open fun unregisterReceiver() {
        this.listener = null
        eventManager.unregister(this, eventClass)
    }


    interface Callback<T> {
        fun eventReceived(listener: T, event: Any?)
    }
}
