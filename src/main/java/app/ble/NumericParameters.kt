/*
 * Builds a DEFAULT-kind event that holds one integer under a fixed key.
 */
package app.ble

class NumericParameters(value: Int) : ParameterMap(SdkEvent.Kind.DEFAULT, key to value) {
    companion object {
        val key = ObfuscatedStrings.decode("", '\u00af', '\u0002')
    }
}
