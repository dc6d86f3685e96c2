package app.ble

open class ParameterMap(
    override val type: ApduKind.Kind,
    vararg parameters: Pair<String, Any?>
) : ApduKind {
    override val parameters = parameters.toMap()
    override val numberParameters: Map<String, Number> get() = emptyMap()
}
