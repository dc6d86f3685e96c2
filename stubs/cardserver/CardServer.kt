// A small stand-in for the school's card server, which can't be had here. It keeps users, sessions,
// cards, accounts with transactions, locations, profiles and card status in memory and serves every
// request com.mibezo.studentlink.Api makes, on 127.0.0.1 only.
// Run: main [port] (default 8765, the app's baseURL); tests: CardServer.start(0) gives the port.
package cardserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO

class Transaction(val date: String, val description: String, val cents: Long)

class Account(val id: String, val name: String, val type: String, vararg seed: Transaction) {
    val transactions = seed.toMutableList()
    fun balance() = transactions.sumOf { it.cents }
}

class Card(val id: String, val number: String, val frontColour: Int, val backColour: Int)

class Place(val id: String, val name: String, val address: String, val phone: String, val latitude: String,
            val longitude: String, val logoColour: Int, val plans: List<String>)

class User(val name: String, var password: String, val cards: List<Card>, val accounts: List<Account>) {
    var cardStatus = 1
    lateinit var profile: JsonObject
}

object CardServer {
    const val DEFAULT_PORT = 8765
    private const val SESSION_MILLIS = 30 * 60 * 1000L
    private const val INFO = "<p>Sign in with your student user name and password, or through School login.</p>" +
            "<p>Questions? Call the card office at 216-555-0100.</p>"
    private val gson = Gson()
    @Volatile private var server: HttpServer? = null
    private val users = mutableMapOf<String, User>()
    private val sessions = mutableMapOf<String, Pair<User, Long>>() // key to (user, expiry millis)
    // Test hooks: a GET path's reply in place of the served one; how long a /profile request waits first
    @JvmStatic val replies: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()
    @Volatile @JvmStatic var profileDelayMillis = 0L

    private val plans = listOf(mapOf("id" to "p1", "name" to "Dining Dollars"), mapOf("id" to "p2", "name" to "Flex Cash"))
    // L2 sends its logo as Base64, the others as a URL on this server.
    private val locations = listOf(
        Place("L1", "Main Dining Hall", "100 Campus Drive", "(216) 555-0101", "41.5020", "-81.6070", 0xC62828, listOf("p1", "p2")),
        Place("L2", "Campus Cafe", "12 Library Lane", "(216) 555-0102", "41.5035", "-81.6050", 0x2E7D32, listOf("p1")),
        Place("L3", "Bookstore", "7 Commons Way", "(216) 555-0103", "41.5010", "-81.6090", 0x6A1B9A, listOf("p2")))

    @JvmStatic
    fun main(args: Array<String>) {
        println("card server on http://127.0.0.1:${start(args.firstOrNull()?.toInt() ?: DEFAULT_PORT)}/")
    }

    /** Starts afresh (seed data, no sessions) on [port], 0 for a free one; gives the bound port. */
    @JvmStatic
    fun start(port: Int = 0): Int {
        stop()
        synchronized(this) { seed() }
        val s = serveLocally(port) { if (it.requestURI.path == "/profile") Thread.sleep(profileDelayMillis); handle(it) }
        server = s
        return s.address.port
    }

    // Not synchronized: stop waits for the handler thread, which may be waiting for the lock.
    @JvmStatic
    fun stop() {
        server?.stop(0)
        server = null
    }

    // Test hooks
    @JvmStatic @Synchronized
    fun user(name: String) = users.getValue(name)

    @JvmStatic @Synchronized
    fun expireSessions() = sessions.clear()

    @JvmStatic @Synchronized
    fun setPassword(name: String, password: String) {
        user(name).password = password
    }

    @JvmStatic @Synchronized
    fun addTransaction(name: String, account: String, description: String, cents: Long) {
        user(name).accounts.first { it.name == account }.transactions.add(Transaction(LocalDate.now().toString(), description, cents))
    }

    private fun seed() {
        sessions.clear()
        users.clear()
        replies.clear()
        profileDelayMillis = 0
        users["student"] = User("student", "secret",
            listOf(Card("C1", "600100123", 0x1565C0, 0xEF6C00), Card("C2", "600100124", 0x00897B, 0x8E24AA)),
            listOf(Account("A1", "Dining Dollars", "declining",
                    Transaction("2024-09-01", "Deposit", 5000), Transaction("2024-09-03", "Main Dining Hall", -725),
                    Transaction("2024-09-04", "Campus Cafe", -475)),
                Account("A2", "Flex Cash", "stored value",
                    Transaction("2024-09-01", "Deposit", 2000), Transaction("2024-09-05", "Laundry", -550))))
            .apply { profile = profile("Sam Student", "1000123", "sam.student@example.edu", 0x90A4AE) }
        users["alex"] = User("alex", "hunter2", listOf(Card("C3", "600100125", 0xF9A825, 0x37474F)),
            listOf(Account("A3", "Dining Dollars", "declining", Transaction("2024-09-02", "Deposit", 1500))))
            .apply { profile = profile("Alex Example", "1000124", "alex@example.edu", 0xA1887F) }
    }

    private fun profile(fullName: String, account: String, email: String, photo: Int) = gson.toJsonTree(mapOf(
        "name" to fullName, "account" to account,
        "email" to mapOf("enabled" to "1", "value" to email, "required" to "1"),
        "custom1" to mapOf("enabled" to "1", "label" to "Residence Hall", "required" to "1",
            "options" to listOf("North Hall", "South Hall", "West Hall"), "input_type" to "select", "value" to "North Hall"),
        "custom2" to mapOf("enabled" to "1", "label" to "Mobile Phone", "required" to "0",
            "options" to listOf<String>(), "input_type" to "text", "value" to ""),
        "image" to base64(image(photo, "jpg")), "image_encoding" to "base64", "image_filetype" to "image/jpeg",
        "image_instructions" to base64("<p>Face the camera on a plain background.</p>".toByteArray()),
        "image_terms" to base64("<p>Your photo is used on your student card.</p>".toByteArray()),
        "image_enabled" to "1")).asJsonObject

    @Synchronized
    private fun handle(ex: HttpExchange) {
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val form = ex.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded")
        val params = decode(ex.requestURI.rawQuery) + if (form) decode(body) else emptyMap()
        val post = ex.requestMethod == "POST"
        val host = "http://${ex.requestHeaders.getFirst("Host")}"
        val path = ex.requestURI.path
        val user = params["skey"]?.let { sessions[it] }?.takeIf { it.second > System.currentTimeMillis() }?.first

        when {
            path == "/login" && post -> {
                val creds = if (form) params else gson.fromJson(body, JsonObject::class.java)?.entrySet()?.associate { it.key to it.value.asString }.orEmpty()
                val u = users[creds["username"]]?.takeIf { it.password == creds["password"] }
                if (u == null) reply(ex, 401, json("error" to "bad credentials")) else reply(ex, 200, json("skey" to newSession(u)))
            }
            path == "/info" -> reply(ex, 200, json("info" to mapOf("login_text" to INFO)))
            path == "/locations" -> reply(ex, 200, json("plans" to plans, "locations" to locations.map {
                mapOf("id" to it.id, "name" to it.name, "address" to it.address, "city" to "Cleveland", "state" to "OH", "zip" to "44106",
                    "phone" to it.phone, "latitude" to it.latitude, "longitude" to it.longitude, "url" to "$host/",
                    "logo" to if (it.id == "L2") base64(image(it.logoColour, "png")) else "$host/logos/${it.id}.png",
                    "accounts" to it.plans)
            }))
            path.startsWith("/logos/") -> locations.find { path == "/logos/${it.id}.png" }
                ?.let { reply(ex, 200, image(it.logoColour, "png"), "image/png") } ?: reply(ex, 404, json("error" to "no such logo"))
            path == "/sso/login" -> ssoLogin(ex, params, host)
            path == "/sso/done" -> reply(ex, 200, html("Signed in", "<p>You are signed in.</p>"), "text/html")
            user == null && path == "/addcash" ->
                reply(ex, 401, html("Add Cash", "<p>Your session has expired.</p>"), "text/html")
            user == null -> reply(ex, 401, json("error" to "unknown session"))
            // A canned reply applies only after the session check, so the GET must carry a live
            // skey, and the /login, /info, /locations, /logos and /sso paths, which are answered
            // earlier, can't be replaced this way.
            !post && path in replies -> reply(ex, 200, replies.getValue(path))
            path == "/session/check" -> reply(ex, 200, json("logged_in" to 1))
            path == "/cards" -> reply(ex, 200, json("cards" to user.cards.map {
                mapOf("id" to it.id, "front_image" to base64(image(it.frontColour, "png")),
                    "back_image" to base64(image(it.backColour, "png")), "card_number" to it.number, "virtual_card_enabled" to 1)
            }))
            path == "/balances" -> reply(ex, 200, gson.toJson(user.accounts.map { mapOf(it.name to money(it.balance())) }))
            path == "/history" -> reply(ex, 200, json("accounts" to user.accounts.map { a ->
                var running = 0L
                mapOf("id" to a.id, "name" to a.name, "balance" to money(a.balance()), "type" to a.type,
                    "transactions" to a.transactions.map {
                        running += it.cents
                        mapOf("date" to it.date, "description" to it.description, "amount" to money(it.cents), "balance" to money(running))
                    })
            }, "status" to 1))
            path == "/cardstatus" && post -> {
                val status = params["cardstatus"]?.toIntOrNull()
                if (status == null) reply(ex, 400, json("error" to "cardstatus missing")) else {
                    user.cardStatus = status
                    reply(ex, 200, json("result" to "success"))
                }
            }
            path == "/cardstatus" -> reply(ex, 200, json("cardstatus" to user.cardStatus, "instructions" to
                    if (user.cardStatus == 1) "Report your card lost or stolen to block it." else "Your card is blocked. Visit the card office to activate it."))
            path == "/profile" && post -> {
                val sent = gson.fromJson(body, JsonObject::class.java)
                sent["email"]?.let { user.profile["email"].asJsonObject.add("value", it) }
                sent["custom1"]?.let { user.profile["custom1"].asJsonObject.add("value", it) }
                sent["custom2"]?.let { user.profile["custom2"].asJsonObject.add("value", it) }
                sent["file"]?.let { user.profile.add("image", it) }
                sent["filetype"]?.let { user.profile.add("image_filetype", it) }
                reply(ex, 200, json("result" to "success"))
            }
            path == "/profile" -> reply(ex, 200, user.profile.toString())
            path == "/addcash" -> reply(ex, 200, html("Add Cash", "<p>Accounts of ${user.profile["name"].asString}:</p><ul>" +
                    user.accounts.joinToString("") { "<li>${it.name}: $${money(it.balance())}</li>" } +
                    "</ul><p>Payments are not taken by this stand-in.</p>"), "text/html")
            else -> reply(ex, 404, json("error" to "no such path"))
        }
    }

    // The school's sign-in page: a form that sends the user back to its own host with skey=<key>.
    private fun ssoLogin(ex: HttpExchange, params: Map<String, String>, host: String) {
        val form = "<form method=\"get\" action=\"/sso/login\"><input name=\"username\"/>" +
                "<input name=\"password\" type=\"password\"/><button type=\"submit\">Sign in</button></form>"
        if (params["username"] == null) return reply(ex, 200, html("School login", form), "text/html")
        val u = users[params["username"]]?.takeIf { it.password == params["password"] }
            ?: return reply(ex, 401, html("School login", "<p>Sign-in failed.</p>$form"), "text/html")
        ex.responseHeaders.add("Location", "$host/sso/done?skey=${newSession(u)}")
        reply(ex, 302, "")
    }

    private fun newSession(u: User) = UUID.randomUUID().toString().replace("-", "")
        .also { sessions[it] = u to System.currentTimeMillis() + SESSION_MILLIS }

    private fun decode(s: String?) = s.orEmpty().split("&").filter { "=" in it }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
    }

    private fun money(cents: Long) = BigDecimal.valueOf(cents, 2).toPlainString()

    private fun json(vararg pairs: Pair<String, Any>) = gson.toJson(mapOf(*pairs))

    private fun html(title: String, content: String) = "<html><head><title>$title</title></head><body><h1>$title</h1>$content</body></html>"

    private fun base64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

    // A small image of one colour, as PNG or JPEG bytes.
    private fun image(rgb: Int, format: String): ByteArray {
        val img = BufferedImage(120, 76, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until img.width) for (y in 0 until img.height) img.setRGB(x, y, rgb)
        return ByteArrayOutputStream().also { ImageIO.write(img, format, it) }.toByteArray()
    }

    private fun reply(ex: HttpExchange, code: Int, body: String, type: String = "application/json") =
        reply(ex, code, body.toByteArray(), "$type; charset=utf-8")

    private fun reply(ex: HttpExchange, code: Int, body: ByteArray, type: String) = sendReply(ex, code, body, type)
}

/** Serves [handle] on 127.0.0.1:[port] (0 for a free one) for the stand-in servers; a failure is answered with 500. */
fun serveLocally(port: Int, handle: (HttpExchange) -> Unit): HttpServer {
    val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    s.createContext("/") { ex ->
        try {
            handle(ex)
        } catch (e: Exception) {
            sendReply(ex, 500, "{\"error\":\"${e.javaClass.simpleName}\"}".toByteArray(), "application/json; charset=utf-8")
        } finally {
            ex.close()
        }
    }
    s.start()
    return s
}

fun sendReply(ex: HttpExchange, code: Int, body: ByteArray, type: String) {
    ex.responseHeaders.add("Content-Type", type)
    ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
    ex.responseBody.write(body)
}
