/*
 * Supplies a reader session with its event delegate, logger, name and the events posted when the
 * session opens and closes.
 */
package app.ble

import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger

interface ReaderSessionHost {
    val delegate: ConnectionDelegate
    val logger: Logger
    val name: String
    val sessionOpenedEvent: Any
    val sessionClosedEvent: Any

    fun onSessionClosed(monitor: SessionMonitor)

    /**
     * By default no status word maps to a reader status, so the session posts nothing for it.
     */
    fun mapToReaderStatus(statusWord: StatusWord): Any? {
        return null
    }
}
