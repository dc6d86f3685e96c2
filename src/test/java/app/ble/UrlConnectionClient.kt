package app.ble

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The tests' HTTP transport (OkHttpTransport can't load: its charset name is hidden), over
 * HttpURLConnection to a stand-in server. The key server's URLs come from hidden templates and are
 * empty, so each URL is taken after [base], the stand-in's address.
 */
class UrlConnectionClient(private val base: String = "") : HttpClient {
    override fun sendRequest(url: String, contentType: String, body: String?, method: HttpClient.HttpMethod): HttpResult =
        try {
            val connection = URL(base + url).openConnection() as HttpURLConnection
            connection.requestMethod = method.name
            connection.setRequestProperty("Content-Type", contentType)
            if (body != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            val status = connection.responseCode
            val answer = (if (status < 400) connection.inputStream else connection.errorStream)?.use { String(it.readBytes()) }
            HttpResult(status, answer)
        } catch (e: IOException) {
            throw TransportException(e.message, e)
        }

    override fun sendSimpleRequest(url: String, method: HttpClient.HttpMethod) = sendRequest(url, "text/plain", null, method)

    override fun sendWithBody(url: String, body: String?, method: HttpClient.HttpMethod) =
        sendRequest(url, "application/json", body, method)

    override fun prepareRequest(url: String, method: HttpClient.HttpMethod) = { sendSimpleRequest(url, method) }
}
