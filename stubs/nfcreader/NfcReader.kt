// A small stand-in for an NFC reader, which can't be had here: a device is not rebuilt, this is a
// plain one that lets the code run. A tap hands the phone's card emulation service (a
// HostApduService, the manifest's HceService) the reader's APDUs as the NFC stack would:
// processCommandApdu for each command, onDeactivated when the phone leaves the field. Its one
// command selects the application it was given as the key (by default the access applet, the AID
// the manifest's HCE filter names, SeosConstants). The credential exchange that would follow is not
// here (the applet is a plain stand-in), so it decides on that answer alone: status 9000 is an
// opening. It prints the outcome and gives the status word the phone answered.
// Run: NfcReader().tap(service) with the phone's HCE service.
package nfcreader

import android.nfc.cardemulation.HostApduService
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.SeosApduFactory
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.seos.access.util.SeosConstants

class NfcReader(private val aid: ByteArray = SeosConstants.getSeosAppletAid()) {

    /** One tap on [service]: the status word of its answer to the select, null when it did not answer. */
    fun tap(service: HostApduService): StatusWord? {
        val answer = service.processCommandApdu(SeosApduFactory.selectAidCommand(aid).toBytes(), null)?.let(::ApduResult)
        service.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS)
        val status = answer?.status()
        println("nfc reader: " + if (status == StatusWord.NO_ERROR) "opened" else "refused (${answer?.toHexString()})")
        return status
    }
}
