/*
 * Sends synchronous HTTP requests through a single OkHttp client that is configured once in the
 * constructor with timeouts, redirects, retry on connection failure, a shared cookie jar, optional
 * certificate pinning per environment and, by default, a modern-TLS-only connection spec. Each
 * public send method funnels into sendRequest, which builds the call, executes it on the calling
 * thread and turns the response into an HttpResult. Every failure along that path is rethrown as a
 * TransportException.
 */
package app.ble

import com.assaabloy.mobilekeys.api.tsm.Environment
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.CertificatePinner
import okhttp3.ConnectionSpec
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.bouncycastle.util.encoders.Base64
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.ble.HiddenStringDecoder

open class OkHttpTransport @JvmOverloads constructor(
    trustedEnvironments: List<Environment>? = null,
    connectTimeoutMs: Int = DEFAULT_CONNECT_TIMEOUT,
    readTimeoutMs: Int = DEFAULT_READ_TIMEOUT,
    writeTimeoutMs: Int = DEFAULT_WRITE_TIMEOUT,
    allowLegacyTls: Boolean = false
) : HttpClient {
    private val log: Logger = LoggerFactory.getLogger(OkHttpTransport::class.java)
    /**
     * Handed to the client as its cookie jar, so every request made through this instance shares
     * the same cookie state.
     */
    private val cookieJar = CookieStore()
    private val client: OkHttpClient

    companion object {
        private val CHARSET = Charset.forName(HiddenStringDecoder.b043Bлл043Bл043Bл("", '%', '\u0002'))
        private val DEFAULT_MEDIA_TYPE = MediaType.parse(HiddenStringDecoder.b043Bлл043Bл043Bл("", 'o', '\u0002'))
        /**
         * Timeout defaults are in milliseconds, matching the TimeUnit used in the builder.
         */
        const val DEFAULT_CONNECT_TIMEOUT = 6000
        const val DEFAULT_READ_TIMEOUT = 15000
        const val DEFAULT_WRITE_TIMEOUT = 5000
        @JvmField
        var defaultPrefix: String = HiddenStringDecoder.b043B043Bл043Bл043Bл("", 'w', '\u00d4', '\u0003')
    }

    init {
        // Restrict connections to modern TLS unless legacy TLS is allowed
        val tlsSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build()

        val builder = OkHttpClient.Builder()
            .connectTimeout(connectTimeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(readTimeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(writeTimeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .retryOnConnectionFailure(true)
            .cookieJar(cookieJar).apply {
                // Each trusted environment pins its host to its public key; with a null list no
                // pinner is set and the client keeps OkHttp's default trust behaviour.
                trustedEnvironments
                    ?.let { environments ->
                        val pinnerBuilder = CertificatePinner.Builder()
                        environments.forEach { environment ->
                            environment.host().also { host ->
                                pinnerBuilder.add(host, environment.publicKey())
                            }
                        }
                        pinnerBuilder.build()
                    }
                    ?.run { certificatePinner(this) }
                // When legacy TLS is allowed, the client keeps OkHttp's default connection specs
                // instead of MODERN_TLS alone.
                if (!allowLegacyTls) {
                    connectionSpecs(listOf(tlsSpec))
                }
            }

        client = builder.build()
    }

    private fun buildCall(
        method: HttpClient.HttpMethod,
        url: URL,
        contentType: String,
        body: String?
    ): Call {
        // Both headers carry the same contentType value.
        val requestBuilder = Request.Builder()
            .url(url)
            .run { addHeader(HiddenStringDecoder.b043B043Bл043Bл043Bл("", ' ', '\u00c1', '\u0000'), contentType) }
            .run { addHeader(HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u008a', '\u0001'), contentType) }
        // GET and a null body both yield no request body; a non-empty body whose contentType
        // matches the fixed string uses DEFAULT_MEDIA_TYPE instead of parsing contentType.
        val requestBody = when (method) {
            HttpClient.HttpMethod.GET -> null
            else -> body?.let {
                val mediaType =
                    if (body.isNotEmpty() && (contentType == HiddenStringDecoder.b043B043Bл043Bл043Bл("", '\u00d5', 'Q', '\u0000'))) DEFAULT_MEDIA_TYPE
                    else MediaType.parse(contentType)
                RequestBody.create(mediaType, body)
            }
        }
        // OkHttp rejects a body on GET and a missing body on methods such as POST; that error
        // reaches the caller as a TransportException through sendRequest.
        requestBuilder.method(method.name, requestBody)
        url.userInfo?.let { credentials ->
            requestBuilder.addHeader(
                HiddenStringDecoder.b043B043Bл043Bл043Bл("", '%', '\u00db', '\u0002'),
                HiddenStringDecoder.b043B043Bл043Bл043Bл("", '\u0081', 'k', '\u0003') + String(Base64.encode(credentials.toByteArray(CHARSET)), CHARSET)
            )
        }
        val request = requestBuilder.build()
        return client.newCall(request)
    }

    private fun parseResponse(
        response: Response,
        url: URL
    ): HttpResult {
        val statusCode = response.code()
        // Reading the body to a string consumes it and closes the response, which happens before
        // the status check.
        val responseBody = response.body()?.string()
        // A 503 status is thrown rather than returned, so callers never get an HttpResult for it.
        if (statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
            throw TransportException(HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u00b1', '\u0005'))
        }
        return HttpResult(
            statusCode = statusCode,
            responseBody = responseBody
        )
    }

    override fun sendRequest(
        url: String,
        contentType: String,
        body: String?,
        method: HttpClient.HttpMethod
    ): HttpResult {
        // Wraps every exception, including a malformed URL and the 503 TransportException, in a
        // new TransportException that keeps the original as its cause.
        return try {
            val callUrl = URL(url)
            val call = buildCall(method, callUrl, contentType, body)
            // execute blocks the calling thread until the response arrives or a timeout fires.
            val response = call.execute()
            parseResponse(response, callUrl)
        } catch (exception: Exception) {
            throw TransportException(exception.message, exception)
        }
    }

    override fun sendSimpleRequest(
        url: String,
        method: HttpClient.HttpMethod
    ): HttpResult {
        // Sends a fixed content type and no body.
        return sendRequest(
            url,
            HiddenStringDecoder.b043B043Bл043Bл043Bл("", '\u00ea', 'W', '\u0003'),
            null,
            method
        )
    }

    override fun sendWithBody(
        url: String,
        body: String?,
        method: HttpClient.HttpMethod
    ): HttpResult {
        return sendRequest(
            url,
            HiddenStringDecoder.b043B043Bл043Bл043Bл("", '\u0011', '\u00a6', '\u0002'),
            body,
            method
        )
    }

    /**
     * Returns a SessionOpener built from this transport, the URL and the method as the () ->
     * HttpResult to run later.
     */
    override fun prepareRequest(
        url: String,
        method: HttpClient.HttpMethod
    ): () -> HttpResult {
        return SessionOpener(this, url, method)
    }
}
