package app.ble

import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.mobilekeys.api.SeosResourceException
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult

/**
 * A network reader's end of an opening, over HTTP: opening gets the reader's first command from
 * its URL, each answer is posted back to it and the reply is the next command (hex); an empty
 * reply ends the exchange.
 */
internal class NetworkSeosResource(
    private val url: String,
    private val client: HttpClient = OkHttpTransport()
) : SeosResource {
    private var next: String? = null

    override fun open() {
        next = exchange { client.sendSimpleRequest(url, HttpClient.HttpMethod.GET) }
    }

    override fun read(): Any? =
        next?.takeIf { it.isNotEmpty() }?.let { ApduCommand.parseHexString(it) }.also { next = null }

    override fun write(result: ApduResult) {
        next = exchange { client.sendWithBody(url, result.toHexString(), HttpClient.HttpMethod.POST) }
    }

    override fun close() {
    }

    private fun exchange(request: () -> HttpResult): String? {
        val result = try {
            request()
        } catch (e: TransportException) {
            throw SeosResourceException(e.message, e)
        }
        if (!result.isSuccessful()) {
            throw SeosResourceException("The reader answered " + result.getStatusCode(), null)
        }
        return result.getBody()
    }
}
