package app.ble

/**
 * An HTTP request that failed to complete.
 */
open class TransportException : Exception {
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable) : super(message, cause)
}
