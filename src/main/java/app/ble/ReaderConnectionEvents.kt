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
    override val readerId: String,
    private val readerEventDelegate: ConnectionDelegate,
): ReaderSessionHost {

    override val logger: Logger = LoggerFactory.getLogger(ReaderConnectionEvents::class.java)!!

    override fun attachSession(session: ConnectionSession) {
        session.open()
    }

    override fun mapStatusWord(status: StatusWord): NetworkConnectionEvent {
        return NetworkConnectionEvent.connectionInfo(readerId, ReaderConnectionInfoType.fromStatusWord(status))
    }

    override fun getCredentials(): NetworkConnectionEvent {
        return NetworkConnectionEvent.connectionClosed(readerId)
    }

    override fun connectionOpened(): NetworkConnectionEvent {
        return NetworkConnectionEvent.connectionOpened(readerId)
    }

    override val eventManager: ConnectionDelegate
        get() = readerEventDelegate
}
