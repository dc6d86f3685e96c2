package app.ble

import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.seos.access.util.SeosConstants

/**
 * The applications a reader may select on the phone (the access applet), and the answer to
 * their selection: a file control information naming the selected application.
 */
internal object AidSelector {
    fun isSupported(aid: ByteArray): Boolean = aid.contentEquals(SeosConstants.getSeosAppletAid())

    fun select(aid: ByteArray): ApduResult =
        ApduResult(byteArrayOf(0x6F, (aid.size + 2).toByte(), 0x84.toByte(), aid.size.toByte()) + aid + StatusWord.NO_ERROR.toBytes())
}
