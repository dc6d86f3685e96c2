/*
 * Formats a Seos object as text: an OID goes through the formatter, and any other object gives
 * null.
 */
package app.ble

import com.assaabloy.seos.access.domain.Oid
import com.assaabloy.seos.access.domain.SeosObject

/**
 * Because it is a function type, this object can be passed wherever a (SeosObject) -> String? is
 * expected.
 */
object SeosObjectToString : (SeosObject) -> String? {

    override fun invoke(seosObject: SeosObject): String? {
        return when (seosObject) {
            is Oid -> SeosObjectFormatter.formatOid(seosObject)
            else -> {
                // the logger is fetched and the message built, but nothing is logged
                SeosObjectFormatter.logger
                StringBuilder(ObfuscatedStrings.decode("", '\u00f6', '\u0005'))
                    .append(seosObject.simpleClassName())
                null
            }
        }
    }
}
