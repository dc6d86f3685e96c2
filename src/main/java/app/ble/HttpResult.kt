package app.ble

/**
 * Status code and body of an HTTP response.
 */
class HttpResult(private val statusCode: Int, private val responseBody: String?) {
    fun isSuccessful(): Boolean = statusCode in 200..299

    fun hasBody(): Boolean = !responseBody.isNullOrEmpty()

    fun getStatusCode(): Int = statusCode

    fun getBody(): String? = responseBody
}
