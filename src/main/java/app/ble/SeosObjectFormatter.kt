package app.ble

import com.assaabloy.seos.access.domain.Oid
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** Text forms of Seos objects for [SeosObjectToString]. */
object SeosObjectFormatter {
    val logger: Logger = LoggerFactory.getLogger(SeosObjectFormatter::class.java)

    fun formatOid(oid: Oid): String = oid.toString()
}
