/*
 * Passes command APDUs to a MobileKeys reader session and returns each response together with its
 * status word. openSession must run before transmit, and it opens the reader session only once,
 * recording that in the opened flag. getSessionKey and encryptPayload are built on openSession and
 * transmit, and they turn StatusWordException into RetryableException for their callers.
 */
package app.ble

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.SeosApduFactory
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.seos.access.util.SeosConstants
import java.io.Closeable
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ApduChannel(private val mobileKeys: MobileKeys) : SessionChannel, KeyProvider, Closeable {
    /**
     * Null until openSession succeeds, and transmit throws while it is null.
     */
    private var readerSession: ReaderSession? = null
    private var opened = false
    private val logger: Logger = LoggerFactory.getLogger(ApduChannel::class.java)!!

    class ApduResponse(val bytes: ByteArray, val status: StatusWord)

    /**
     * True only when openSession has succeeded and the reader session itself does not report being
     * open.
     */
    override fun isOpen(): Boolean = !isReady() && opened

    /**
     * The new channel shares this MobileKeys instance but starts with no session of its own.
     */
    override fun createChannel(): SessionChannel {
        return ApduChannel(mobileKeys)
    }

    override fun getAddress(): String? = null

    /**
     * Used only to open the session, so the result is always null; a failure to open becomes a
     * RetryableException.
     */
    override fun getSessionKey(): ByteArray? {
        try {
            openSession()
        } catch (e: StatusWordException) {
            throw RetryableException(e.message)
        }
        return null
    }

    /**
     * Neither opened nor readerSession is reset here, so a later openSession call returns without
     * opening a new session.
     */
    fun closeSession() {
        val session = this.readerSession
        session?.close()
    }

    @Throws(StatusWordException::class)
    fun transmit(apdu: ByteArray): ApduResponse {
        val tag = StringDecoder.decodeInternedPair("", 'k', '\u0003')
        StringBuilder(tag).append(HexUtils.toHex(apdu))

        // If openSession has not run, transmit throws instead of returning a status response.
        val session = this.readerSession ?: throw StatusWordException(StringDecoder.decodeInternedPair("", 'd', '\u0004'), StatusWord.FILE_NOT_FOUND)

        return try {
            val command = ApduCommand.parse(apdu)
            // A SELECT for an unsupported AID is answered locally with FILE_NOT_FOUND and never
            // reaches the session.
            val response = if (command.isSelectAid()) {
                val aid = command.data
                if (!AidSelector.isSupported(aid)) {
                    HexUtils.toHex(aid)
                    return ApduResponse(StatusWord.FILE_NOT_FOUND.toBytes(), StatusWord.FILE_NOT_FOUND)
                }
                // The Seos applet is selected first; only on success is the requested AID handled
                val selectResponse = session.process(SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid()))
                if (selectResponse.status() == StatusWord.NO_ERROR) {
                    // On success the response comes from AidSelector; otherwise the failed Seos
                    // select response is returned unchanged.
                    AidSelector.select(aid)
                } else {
                    selectResponse
                }
            } else {
                session.process(command)
            }
            val hex = StringDecoder.decodeAndIntern("", '\u00d3', '\u00aa', '\u0001')
            StringBuilder(hex).append(response.toHexString())
            ApduResponse(response.toBytes(), response.status())
        } catch (e: RuntimeException) {
            // Unparsable or failing commands are answered with a wrong-length status
            HexUtils.toHex(apdu)
            ApduResponse(StatusWord.WRONG_LENGTH.toBytes(), StatusWord.WRONG_LENGTH)
        }
    }

    override fun getProtocolVersion(): Int = 0

    /**
     * The plaintext is sent unchanged as an APDU through transmit, and the full response bytes are
     * returned.
     */
    override fun encryptPayload(plaintext: ByteArray): ByteArray {
        try {
            return transmit(plaintext).bytes
        } catch (e: StatusWordException) {
            throw RetryableException(e.message)
        }
    }

    override fun isReady(): Boolean {
        return this.readerSession?.isSessionOpen() == true
    }

    fun requestReadback() {
        this.mobileKeys.scheduleReadback()
    }

    @Throws(StatusWordException::class)
    fun openSession() {
        // This check makes repeated calls harmless. Because opened is set only after
        // openReaderSession returns, a failed attempt can be retried.
        if (this.opened) {
            return
        }
        try {
            this.readerSession = this.mobileKeys.openReaderSession()
            opened = true
        } catch (e: MobileKeysException) {
            // Both kinds of failure keep the original cause and carry UNKNOWN as their status.
            throw StatusWordException(StringDecoder.decodeAndIntern("", '\u00ae', '\u00ce', '\u0000'), e, StatusWord.UNKNOWN)
        } catch (e: RuntimeException) {
            throw StatusWordException(StringDecoder.decodeAndIntern("", '\u00a2', '1', '\u0002'), e, StatusWord.UNKNOWN)
        }
    }

    override fun close() {
        closeSession()
    }
}
