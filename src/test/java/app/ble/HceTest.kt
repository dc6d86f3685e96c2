/*
 * Tests the card-emulation side: how SeosReaderSession answers a SELECT for an application it does
 * not know, its open state, and HCE session events reaching an HceConnectionCallback. A dynamic
 * proxy implements both MobileKeys and BleMobileKeys. It answers only openReaderSession and
 * sessionContext and throws for any other method, so an unexpected call fails the test. The secure
 * element session records each command in hex, which lets a test show that nothing reached it.
 */
package app.ble

import android.content.Context
import android.os.Looper
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.hce.HceConnectionCallback
import com.assaabloy.mobilekeys.api.hce.HceConnectionListener
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Card emulation below the initialize stop: the reader channel's application filter and the HCE events. */
@RunWith(RobolectricTestRunner::class)
class HceTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** The secure element's reader session: records the commands and answers each with 90 00. */
    private val seCommands = mutableListOf<String>()
    /**
     * Each command is recorded as hex and answered with 90 00.
     */
    private val seSession = object : ReaderSession {
        override fun close() {}
        override fun isSessionOpen() = true
        override fun process(command: ApduCommand): ApduResult {
            seCommands.add(HexUtils.toHex(command.toBytes()))
            return ApduResult(byteArrayOf(0x90.toByte(), 0))
        }
    }
    /**
     * The proxy ignores the arguments and chooses its answer by method name alone.
     */
    private val keys = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MobileKeys::class.java, BleMobileKeys::class.java)) { _, method, _ ->
        when (method.name) {
            "openReaderSession" -> seSession
            "sessionContext" -> SessionContext(null, null, null, null)
            else -> throw UnsupportedOperationException(method.name)
        }
    } as MobileKeys

    @Test
    fun aReaderSelectingAnUnknownApplicationGetsFileNotFound() {
        val session = SeosReaderSession(keys, ReaderConnectionEvents("reader", ConnectionDelegate.from(context)))
        // 00 A4 04 00 is an ISO 7816 SELECT by name, with a length of 06 and a six-byte AID. The
        // expected 6A 82 and the empty command list show that the SELECT is answered before
        // anything reaches the keys' session.
        val answer = session.process(ApduCommand.parse(HexUtils.toBytes("00A4040006A00000000101")))
        assertEquals("6A82", answer.toHexString())
        assertEquals(emptyList<String>(), seCommands)
    }

    @Test
    fun theReaderSessionIsOpenWhileTheKeysSessionIs() {
        // Expected open because the keys' reader session reports isSessionOpen as true.
        assertTrue(SeosReaderSession(keys, ReaderConnectionEvents("reader", ConnectionDelegate.from(context))).isSessionOpen())
    }

    @Test
    fun hceSessionEventsReachTheCallbackInOrder() {
        val heard = mutableListOf<String>()
        HceConnectionCallback(context).registerReceiver(object : HceConnectionListener {
            override fun onHceSessionOpened() { heard.add("opened") }
            override fun onHceSessionClosed(reason: Int) { heard.add("closed $reason") }
            override fun onHceSessionInfo(info: ReaderConnectionInfoType) { heard.add("info $info") }
        })
        val bus = ConnectionDelegate.from(context)
        // The default response must be heard as "opened" and deactivation reason 0 as "closed 0";
        // no info event is expected.
        bus.post(ApduResponses.defaultValue())
        bus.post(ApduResponses.fromDeactivationReason(0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("opened", "closed 0"), heard)
    }
}
