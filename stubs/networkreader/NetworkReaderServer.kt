// A small stand-in for a network reader's HTTP end, which can't be had here: a plain one answering
// the hex exchange app.ble's NetworkSeosResource makes (the exchange's shape is that class's own: a
// GET gets the reader's first command, each answer is POSTed back and the reply is the next command,
// an empty reply ends it), on any path of 127.0.0.1. Its one command selects the access applet; the
// credential exchange that would follow is not here, so it decides on that answer alone: status 9000
// is an opening (200, no body, which ends the exchange), any other answer is refused with 403.
// Each outcome is kept and printed.
// Run: main [port] (default 8767); tests: NetworkReaderServer.start(0) gives the port.
package networkreader

import cardserver.sendReply
import cardserver.serveLocally
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.assaabloy.seos.access.apdu.SeosApduFactory
import com.assaabloy.seos.access.util.SeosConstants
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

object NetworkReaderServer {
    const val DEFAULT_PORT = 8767
    @Volatile private var server: HttpServer? = null
    private var selecting = false
    private val openings = mutableListOf<Boolean>()

    @JvmStatic
    fun main(args: Array<String>) {
        println("network reader on http://127.0.0.1:${start(args.firstOrNull()?.toInt() ?: DEFAULT_PORT)}/")
    }

    /** Starts afresh on [port], 0 for a free one; gives the bound port. */
    @JvmStatic
    fun start(port: Int): Int {
        stop()
        synchronized(this) {
            selecting = false
            openings.clear()
        }
        val s = serveLocally(port, ::handle)
        server = s
        return s.address.port
    }

    @JvmStatic
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Test hook: the outcome of each opening, true for opened. */
    @JvmStatic @Synchronized
    fun openings() = openings.toList()

    @Synchronized
    private fun handle(ex: HttpExchange) {
        val answer = ex.requestBody.readBytes().toString(Charsets.UTF_8).trim()
        when {
            ex.requestMethod == "GET" -> {
                selecting = true
                reply(ex, 200, HexUtils.toHex(SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid()).toBytes()))
            }
            ex.requestMethod != "POST" || !selecting -> reply(ex, 409, "no command in flight")
            else -> {
                selecting = false
                val opened = answer.endsWith("9000", ignoreCase = true)
                openings.add(opened)
                println("network reader: " + if (opened) "opened" else "refused ($answer)")
                reply(ex, if (opened) 200 else 403, if (opened) "" else "refused")
            }
        }
    }

    private fun reply(ex: HttpExchange, code: Int, body: String) =
        sendReply(ex, code, body.toByteArray(), "text/plain; charset=utf-8")
}
