/*
 * Picks a TransportMode for the running device by testing its lowercased manufacturer, model and
 * product strings against a set of predicates. Any match gives QUIRK and no match gives DEFAULT.
 * The build strings are read once in the companion object, and the default rule set holds a single
 * predicate comparing manufacturer and product to decoded constants.
 */
package app.ble

import android.os.Build
import app.ble.ConnectionSettings.TransportMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlin.jvm.JvmStatic

class DeviceQuirks(
    val rules: Set<(manufacturer: String, model: String, product: String) -> Boolean> = setOf(
        { manufacturer: String, model: String, product: String ->
            manufacturer == HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u0002', '\u0001') &&
                product == HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u00ed', '\u0002')
        }
    )
) {

    private val logger: Logger = LoggerFactory.getLogger(DeviceQuirks::class.java)!!

    // Stops at the first rule that returns true; an empty rules set always yields DEFAULT.
    fun matchDevice(): TransportMode {
        // Arguments are passed in the manufacturer, model, product order the rule lambdas declare.
        return if (rules.any { rule -> rule(manufacturer, model, product) }) {
            TransportMode.QUIRK
        } else {
            TransportMode.DEFAULT
        }
    }

    companion object {
        // Fallback used when a build property is missing.
        private var EMPTY: String = HiddenStringDecoder.b043Bлл043Bл043Bл("", 'x', '\u0001')

        @JvmStatic
        private val manufacturer = Build.MANUFACTURER?.toLowerCase() ?: EMPTY

        @JvmStatic
        private val product = Build.PRODUCT?.toLowerCase() ?: EMPTY

        @JvmStatic
        private val model = Build.MODEL?.toLowerCase() ?: EMPTY
    }
}
