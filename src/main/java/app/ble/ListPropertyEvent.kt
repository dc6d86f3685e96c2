/*
 * Defines a PROPERTY-kind parameter map carrying the given string list under one fixed key.
 */
package app.ble

class ListPropertyEvent(property: List<String>) : ParameterMap(
    SdkEvent.Kind.PROPERTY,
    StringDecoder.decode("", '\u0081', '\u0000') to property,
) {
    companion object Defaults {
        @JvmField
        var eventName: String = StringDecoder.decode("", '\u00d4', '\u0004')
    }
}
