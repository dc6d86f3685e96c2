package app.ble

class NumericParameters(value: Int) : ParameterMap(ApduKind.Kind.DEFAULT, key to value) {
    companion object {
        val key = ObfuscatedStrings.decode("", '\u00af', '\u0002')
    }
}
