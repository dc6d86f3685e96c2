// A small stand-in for the key server, which can't be had here: a plain one that answers only what
// app.ble's endpoint setup (EndpointSetupTask), update and unregister (SeosCommandHandler,
// EndpointStateRequest through CommandHandler) and readback (ReadbackProcessor) send, for one
// endpoint kept in memory, on 127.0.0.1 only. The phone builds its URLs from hidden templates (they
// decode to ""), so this server answers by method and body on any path:
//  - POST of the phone's properties (they always hold NFC_CAPABILITY): a setup. A held invitation
//    code must be a segment of the path (where the hidden template puts it), else 404, which the
//    phone reads as UNKNOWN_INVITATION_CODE. A known code is used up and answered with an AKE
//    command that only selects the access applet (no key material: the applet is a plain stand-in).
//  - POST with no body: an update or unregister session (alike here, their templates being hidden):
//    404 without a set-up endpoint, else the queued commands one by one (ISSUE, REVOKE, UNINSTALL
//    as SeosCommandType names them, with no APDUs), then 200 with no body.
//  - PUT: the acknowledgement of the command in flight; an OK one takes effect (AKE sets the endpoint
//    up, ISSUE and REVOKE change its keys, UNINSTALL tears it down).
//  - Any other POST: a readback (Open, then Apdus); printed, answered with no readback APDUs.
// Run: main [port] [invitation code...] (default 8766); tests: KeyServer.start(0, codes) gives the port.
package keyserver

import cardserver.sendReply
import cardserver.serveLocally
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.assaabloy.mobilekeys.endpointApi.dto.CommandStatus
import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommandType
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand
import com.assaabloy.seos.access.apdu.SeosApduFactory
import com.assaabloy.seos.access.util.SeosConstants
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

object KeyServer {
    const val DEFAULT_PORT = 8766
    private val gson = Gson()
    @Volatile private var server: HttpServer? = null
    private val invitationCodes = mutableSetOf<String>()
    private var setUp = false
    private val keys = mutableSetOf<String>()
    private val queued = ArrayDeque<Pair<SeosCommandType, String>>() // command to key id
    private var settingUp = false // a setup's AKE is in flight
    private var inFlight: Pair<SeosCommandType, String>? = null
    private var commandIds = 0

    @JvmStatic
    fun main(args: Array<String>) {
        println("key server on http://127.0.0.1:${start(args.firstOrNull()?.toInt() ?: DEFAULT_PORT, *args.drop(1).toTypedArray())}/")
    }

    /** Starts afresh on [port], 0 for a free one, holding [codes]; gives the bound port. */
    @JvmStatic
    fun start(port: Int, vararg codes: String): Int {
        stop()
        synchronized(this) {
            invitationCodes.clear()
            invitationCodes.addAll(codes)
            setUp = false
            keys.clear()
            queued.clear()
            settingUp = false
            inFlight = null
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

    // Test hooks
    /** The endpoint as a setup with a known code leaves it (the setup's path template is hidden). */
    @JvmStatic @Synchronized
    fun setUpEndpoint() {
        setUp = true
    }

    @JvmStatic @Synchronized
    fun issueKey(id: String) = queued.addLast(SeosCommandType.ISSUE to id)

    @JvmStatic @Synchronized
    fun revokeKey(id: String) = queued.addLast(SeosCommandType.REVOKE to id)

    /** Queues the UNINSTALL that tears the endpoint down in its next session. */
    @JvmStatic @Synchronized
    fun unregister() = queued.addLast(SeosCommandType.UNINSTALL to "")

    @Synchronized
    private fun handle(ex: HttpExchange) {
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val json = body.takeIf { it.isNotBlank() }?.let { gson.fromJson(it, JsonObject::class.java) }
        when {
            ex.requestMethod == "PUT" -> acknowledge(ex, json)
            ex.requestMethod != "POST" -> reply(ex, 405, error("no such request"))
            json == null -> if (setUp) next(ex) else reply(ex, 404, error("no such endpoint"))
            json.has("NFC_CAPABILITY") -> setup(ex)
            else -> {
                println("key server: readback $body")
                reply(ex, 200, gson.toJson(mapOf("sessionId" to (json["sessionId"]?.asString ?: "${++commandIds}"),
                    "readbackApdus" to emptyList<String>())))
            }
        }
    }

    private fun setup(ex: HttpExchange) {
        val code = ex.requestURI.path.split('/').firstOrNull { it in invitationCodes }
            ?: return reply(ex, 404, error("unknown invitation code"))
        invitationCodes.remove(code)
        setUp = false
        keys.clear()
        settingUp = true
        val select = HexUtils.toHex(SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid()).toBytes())
        reply(ex, 200, gson.toJson(mapOf("commandType" to SetupCommand.CommandType.AKE.name, "commandId" to "${++commandIds}",
            "commands" to listOf(select), "keepSession" to false)))
    }

    private fun acknowledge(ex: HttpExchange, json: JsonObject?) {
        val ok = json?.get("commandStatus")?.asString == CommandStatus.OK.name
        if (settingUp) {
            settingUp = false
            setUp = ok
            return reply(ex, 200, "")
        }
        val (type, key) = inFlight ?: return reply(ex, 404, error("no command in flight"))
        inFlight = null
        if (ok) when (type) {
            SeosCommandType.ISSUE -> keys.add(key)
            SeosCommandType.REVOKE -> keys.remove(key)
            else -> {
                setUp = false
                keys.clear()
                queued.clear()
            }
        }
        next(ex)
    }

    private fun next(ex: HttpExchange) {
        val command = queued.removeFirstOrNull() ?: return reply(ex, 200, "")
        inFlight = command
        reply(ex, 200, gson.toJson(mapOf("seosCommandType" to command.first.name, "commandId" to "${++commandIds}",
            "snmpApdus" to emptyList<String>())))
    }

    private fun error(message: String) = gson.toJson(mapOf("error" to message))

    private fun reply(ex: HttpExchange, code: Int, body: String) =
        sendReply(ex, code, body.toByteArray(), "application/json; charset=utf-8")
}
