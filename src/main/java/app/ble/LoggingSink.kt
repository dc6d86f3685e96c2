/*
 * Receives AppletCallback events and takes no action on them: each handler body is empty, except
 * onSession, which only reads the event's type.
 */
package app.ble

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class LoggingSink : AppletCallback {
    private val logger: Logger = LoggerFactory.getLogger(LoggingSink::class.java)!!

    override fun onStart() {
    }

    override fun onMessage(message: String) {
    }

    override fun onStatus(description: String, sw12: Int) {
    }

    override fun onSession(session: SdkEvent) {
        session.type
    }

    override fun onState(state: SdkEvent.Kind) {
    }
}
