/*
 * Host card emulation service that hands NFC reader commands to a mobile-keys reader session,
 * guarded by a timed lock held on the MobileKeys instance rather than on the service. onCreate
 * opens a session only when NFC is allowed and this service acquires the lock. processCommandApdu
 * parses each command, passes it to the session and returns the encoded response, or returns null
 * when the lock or NFC check fails. onDeactivated records the reason and closes the session only
 * when the lock release succeeds.
 */
package app.ble

import android.nfc.cardemulation.HostApduService
import android.os.Bundle
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger
import org.slf4j.LoggerFactory

open class NfcReaderService : HostApduService(), ReaderSessionHost {
    override val logger: Logger = LoggerFactory.getLogger(NfcReaderService::class.java)!!
    private val timeoutMs: Long = defaultTimeoutMs

    /**
     * Assigned only when onCreate acquires the lock; later uses sit behind lock checks tied to
     * this service.
     */
    private lateinit var readerSession: ReaderSession
    /**
     * Stays -1 until the platform calls onDeactivated; sessionClosedEvent maps whatever value is
     * stored here.
     */
    private var deactivationReason: Int = -1

    override fun onCreate() {
        super.onCreate()
        if (isNfcEnabled()) {
            if (getTimedLock().tryAcquire(this)) {
                readerSession = createReaderSession()
            }
        }
    }

    override fun onDeactivated(reason: Int) {
        deactivationReason = reason
        val timedLock = getTimedLock()
        // The release is requested with a 2000 ms delay, and the session is closed only when
        // releaseAfter returns true.
        if (timedLock.releaseAfter(this, deactivationTimeoutMs)) {
            readerSession.close()
        }
    }

    override fun processCommandApdu(commandApdu: ByteArray, extras: Bundle?): ByteArray? {
        val timedLock = getTimedLock()
        // Both checks run again for every command, so if the screen turns off mid-session without
        // screen-off permission, later commands get null.
        return if (timedLock.isOwnedBy(this) && isNfcEnabled()) {
            val command = ApduCommand.parse(commandApdu)
            val response = readerSession.process(command)
            response.toBytes()
        } else {
            null
        }
    }

    override val delegate: ConnectionDelegate
        get() = ConnectionDelegate.from(this)

    override fun mapToReaderStatus(statusWord: StatusWord): Any =
        ApduResponses.fromConnectionInfoType(ReaderConnectionInfoType.fromStatusWord(statusWord))

    override fun onSessionClosed(monitor: SessionMonitor) {
        monitor.stop()
    }

    override val name: String
        get() = StringDecoder.decodeInternedPair("", '\t', '\u0001')

    override val sessionClosedEvent: Any
        get() = ApduResponses.fromDeactivationReason(deactivationReason)

    override val sessionOpenedEvent: Any
        get() = ApduResponses.defaultValue()

    open fun getTimeoutMs() = timeoutMs

    /**
     * The cast ties the lock to MobileKeysImpl; any other MobileKeys implementation throws
     * ClassCastException here.
     */
    private fun getTimedLock(): TimedLock = (getMobileKeys() as MobileKeysImpl).timedLock

    open fun createReaderSession(): ReaderSession = ApduTransceiver.createSession(getMobileKeys(), this)

    // NFC is served while the screen is on, or with the screen off when the parameters allow it
    open fun isNfcEnabled(): Boolean =
        ScreenStateHelper.isScreenInteractive(getApplicationContext())
            || canAttemptNfcWithScreenOff()

    private fun canAttemptNfcWithScreenOff(): Boolean =
        getNfcParameters().attemptNfcWithScreenOff()

    open fun getMobileKeys(): MobileKeys = MobileKeysApi.getInstance().getMobileKeys()

    open fun getNfcParameters(): NfcParameters =
        MobileKeysApi.getInstance().getReaderConnectionController().getNfcParameters()

    companion object {
        private const val defaultTimeoutMs = 500L
        private const val deactivationTimeoutMs = 2000L
    }
}
