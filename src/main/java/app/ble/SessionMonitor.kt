package app.ble

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Times one reader session on the keys of a session context.
 */
class SessionMonitor(private val context: SessionContext) {
    private val logger: Logger = LoggerFactory.getLogger(SessionMonitor::class.java)
    private var startedAt = 0L

    fun start() {
        startedAt = Clock.now()
    }

    fun stop() {
        logger.debug("Reader session of {} closed after {} ms", context.endpointInfo.seosId, Clock.now() - startedAt)
    }
}
