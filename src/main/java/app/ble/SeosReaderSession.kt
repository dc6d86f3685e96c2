/*
 * Runs one reader session: building it starts a session monitor and posts the host's opened event,
 * process sends APDUs through a lazily made transceiver and reports error statuses, and close
 * shuts the transceiver, hands the monitor to the host and posts the closed event.
 */
package app.ble

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord

class SeosReaderSession(
    keys: MobileKeys,
    private val host: ReaderSessionHost
) : ReaderSession {

    /**
     * The factory runs on first use, which may be inside close or isSessionOpen if no command was
     * processed.
     */
    private val transceiver by lazy(SessionFactory(keys))

    /**
     * The cast throws ClassCastException if keys is not a BleMobileKeys.
     */
    private val sessionMonitor = SessionMonitor((keys as BleMobileKeys).sessionContext())

    init {
        sessionMonitor.start()
        host.delegate.post(host.sessionOpenedEvent)
    }

    override fun close() {
        // only the logger is fetched; nothing is logged
        host.logger
        transceiver.close()
        host.onSessionClosed(sessionMonitor)
        host.delegate.post(host.sessionClosedEvent)
    }

    override fun isSessionOpen(): Boolean {
        return transceiver.isReady()
    }

    override fun process(apduCommand: ApduCommand): ApduResult {
        // A status event is posted only when the host maps the status word to a non-null value.
        val onStatus = { status: StatusWord ->
            host.mapToReaderStatus(status)
                ?.let { state -> host.delegate.post(state) }
        }

        try {
            val commandBytes = apduCommand.toBytes()

            val responseApdu = transceiver.transmit(commandBytes)


            val status = responseApdu.status
            // Error statuses are reported, but the response bytes are still returned as received.
            if (status != StatusWord.NO_ERROR) {
                onStatus(status)
            }
            return ApduResult(responseApdu.bytes)
        } catch (e: Exception) {
            // A StatusWordException's own status is both answered and reported; any other
            // exception answers FILE_NOT_FOUND but reports UNKNOWN.
            val statusMaybe = if (e is StatusWordException) e.statusWord else null
            val responseBytes = (statusMaybe ?: StatusWord.FILE_NOT_FOUND).toBytes()
            // only the logger is fetched; nothing is logged
            host.logger
            onStatus(statusMaybe ?: StatusWord.UNKNOWN)
            return ApduResult(responseBytes)
        }
    }
}
