package com.mibezo.studentlink

import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.coroutines.awaitStringResult
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.mibezo.studentlink.models.LoginData
import com.mibezo.studentlink.models.Session
import com.mibezo.studentlink.models.UserProfile
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * The school's card server. Paths are relative to FuelManager.instance.basePath, which MyApp sets
 * from R.string.baseURL; the session key travels as the "skey" parameter (a query parameter on
 * GET, a form field on a form POST). Each call gives a Deferred that awaits to the response body.
 */
object Api {

    val hasSSO = true
    val hasCards = true
    // A deactivated card reads "Reported Lost/Stolen" and its button stays disabled (CardStatus).
    val reportLostStolen = true

    // The two WebView pages need absolute URLs: WebView does not know Fuel's basePath.
    fun loginViaSso() = absolute("sso/login")

    fun addCashWebViewUrl(session: Session) = absolute("addcash?skey=${session.sessionKey.orEmpty()}")

    fun login(loginData: LoginData) = GlobalScope.async {
        "login".httpPost().jsonBody(loginData.toJson()).awaitStringResult()
    }

    fun checkSessionKey(session: Session) = get("session/check", session)

    fun fetchInfoText() = get("info")

    fun locations() = get("locations")

    fun studentCards(session: Session) = get("cards", session)

    fun checkBalances(session: Session) = get("balances", session)

    fun accountHistory(session: Session) = get("history", session)

    fun studentProfile(session: Session) = get("profile", session)

    fun cardStatus(session: Session) = get("cardstatus", session)

    fun changeCardStatus(session: Session, newStatus: Int) = GlobalScope.async {
        "cardstatus".httpPost(listOf(session.toParam(), "cardstatus" to newStatus)).awaitStringResult()
    }

    // With a JSON body, Fuel puts the skey parameter into the query string.
    fun updateStudentProfile(session: Session, profile: UserProfile) = GlobalScope.async {
        "profile".httpPost(listOf(session.toParam())).jsonBody(profile.toPayload()).awaitStringResult()
    }

    private fun get(path: String, session: Session? = null) = GlobalScope.async {
        path.httpGet(listOfNotNull(session?.toParam())).awaitStringResult()
    }

    private fun absolute(path: String) = "${FuelManager.instance.basePath.orEmpty().removeSuffix("/")}/$path"
}
