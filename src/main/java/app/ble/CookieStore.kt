/*
 * Stores cookies per host in memory; a response's cookie replaces any kept cookie of the same name
 * for that host, and requests get only unexpired cookies that match their URL.
 */
package app.ble

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps the cookies of the HTTP session in memory, per host.
 */
class CookieStore : CookieJar {
    private val cookies = mutableMapOf<String, MutableList<Cookie>>()

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, received: List<Cookie>) {
        val kept = cookies.getOrPut(url.host()) { mutableListOf() }
        kept.removeAll { old -> received.any { it.name() == old.name() } }
        kept.addAll(received)
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        // Expired cookies are left out here but stay stored.
        return cookies[url.host()].orEmpty().filter { it.expiresAt() > now && it.matches(url) }
    }
}
