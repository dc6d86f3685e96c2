/*
 * Defers a simple HTTP request, so that each invoke sends one request with the stored URL and
 * method through the transport.
 */
package app.ble

class SessionOpener(
    private val session: OkHttpTransport,
    private val url: String,
    private val method: HttpClient.HttpMethod
) : () -> HttpResult {
    override fun invoke(): HttpResult {
        return session.sendSimpleRequest(url, method)
    }
}
