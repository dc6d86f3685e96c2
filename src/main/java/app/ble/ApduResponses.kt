package app.ble

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.hce.HceConnectionListener

/**
 * An event of a card emulation session, for the HCE connection listeners.
 */
class ApduResponses private constructor(private val notify: (HceConnectionListener) -> Unit) {

    fun deliverTo(listener: HceConnectionListener) = notify(listener)

    companion object {
        /** The session opened. */
        @JvmStatic
        fun defaultValue() = ApduResponses { it.onHceSessionOpened() }

        /** The session closed; the reason is the service's deactivation reason. */
        @JvmStatic
        fun fromDeactivationReason(reason: Int) = ApduResponses { it.onHceSessionClosed(reason) }

        @JvmStatic
        fun fromConnectionInfoType(type: ReaderConnectionInfoType) = ApduResponses { it.onHceSessionInfo(type) }
    }
}
