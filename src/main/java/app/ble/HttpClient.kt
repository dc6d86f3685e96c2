/*
 * Declares the HTTP calls the SDK makes; the three send methods run at once and throw
 * TransportException when they fail.
 */
package app.ble

/**
 * HTTP transport of the SDK internals.
 */
interface HttpClient {
    enum class HttpMethod { GET, POST, PUT }

    @Throws(TransportException::class)
    fun sendRequest(url: String, contentType: String, body: String?, method: HttpMethod): HttpResult

    @Throws(TransportException::class)
    fun sendSimpleRequest(url: String, method: HttpMethod): HttpResult

    @Throws(TransportException::class)
    fun sendWithBody(url: String, body: String?, method: HttpMethod): HttpResult

    /**
     * Returns the request as a function that sends it only when it is invoked.
     */
    fun prepareRequest(url: String, method: HttpMethod): () -> HttpResult
}
