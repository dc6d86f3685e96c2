package app.ble

/**
 * An SDK event handed to [AppletCallback]: its kind and its parameters.
 */
interface SdkEvent {
    val type: Kind
    val parameters: Map<String, Any?>
    val numberParameters: Map<String, Number>

    enum class Kind { EVENT, EVENT_FILTER, VERSION, PROPERTY, DEFAULT, SEOS_KEY, INT_SETTING, SCORE_RANGE, ERROR }
}
