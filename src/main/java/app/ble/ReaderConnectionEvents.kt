/*
 * Ties one reader id to the ReaderSessionHost contract, so each network connection event this host
 * builds carries that id. The same id serves as the host name, closing a session stops its
 * monitor, and status words become connection-info events through
 * ReaderConnectionInfoType.fromStatusWord.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.network.NetworkConnectionEvent
import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * [ReaderSessionHost] for a single reader; builds the network connection events for that reader.
 */
class ReaderConnectionEvents(
    private val readerId: String,
    override val delegate: ConnectionDelegate,
): ReaderSessionHost {

    override val name: String
        get() = readerId

    override val logger: Logger = LoggerFactory.getLogger(ReaderConnectionEvents::class.java)!!

    override fun onSessionClosed(monitor: SessionMonitor) {
        monitor.stop()
    }

    override fun mapToReaderStatus(statusWord: StatusWord): NetworkConnectionEvent {
        return NetworkConnectionEvent.connectionInfo(readerId, ReaderConnectionInfoType.fromStatusWord(statusWord))
    }

    /**
     * These getters build a new event on each access instead of caching one.
     */
    override val sessionClosedEvent: NetworkConnectionEvent
        get() = NetworkConnectionEvent.connectionClosed(readerId)

    override val sessionOpenedEvent: NetworkConnectionEvent
        get() = NetworkConnectionEvent.connectionOpened(readerId)
}
