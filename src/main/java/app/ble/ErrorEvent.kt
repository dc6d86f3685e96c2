package app.ble

/**
 * A failure of the data storage codec.
 */
class ErrorEvent(errorType: ErrorType) : ParameterMap(SdkEvent.Kind.ERROR, "error" to errorType.name) {
    enum class ErrorType { ENCRYPT_FAILED, DECRYPT_FAILED }
}
