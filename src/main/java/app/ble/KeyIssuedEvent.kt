/*
 * A key-issue event of kind EVENT whose single number parameter is 1.
 */
package app.ble

class KeyIssuedEvent : ParameterMap(SdkEvent.Kind.EVENT) {
    companion object {
        var key: String = StringDecoder.decodeInternedPair("", '\u00f8', '\u0005')
            private set

        /**
         * Runs after the property initializer, so the value set here is the key used.
         */
        init {
            key = StringDecoder.decodeInternedPair("", 'O', '\u0004')
        }
    }

    override val numberParameters: Map<String, Number>
        get() = mapOf(key to 1)
}
