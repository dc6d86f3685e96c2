/*
 * Turns a kind and key-value pairs into an event whose number parameters are always empty.
 */
package app.ble

open class ParameterMap(
    override val type: SdkEvent.Kind,
    vararg parameters: Pair<String, Any?>
) : SdkEvent {
    /**
     * If a key appears twice, the later pair's value wins.
     */
    override val parameters = parameters.toMap()
    override val numberParameters: Map<String, Number> get() = emptyMap()
}
