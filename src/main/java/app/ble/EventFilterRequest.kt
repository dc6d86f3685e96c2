/*
 * Builds an EVENT_FILTER parameter map with two entries, the event list and a path, each under a
 * decoded key.
 */
package app.ble

class EventFilterRequest(events: List<String>, path: String) : ParameterMap(
    SdkEvent.Kind.EVENT_FILTER,
    StringDecoder.decodeAndIntern("", '\u00a5', 't', '\u0002') to events,
    StringDecoder.decodeInternedPair("", '\u00ac', '\u0003') to path
) {
    companion object {
        @JvmField
        var kw: String = ""

        /**
         * The companion's kw is assigned once, when the class is initialised.
         */
        init {
            kw = StringDecoder.decodeInternedPair(kw, '~', '\u0002')
        }
    }
}
