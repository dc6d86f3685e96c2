package app.ble

class SessionOpener(
    private val session: OkHttpTransport,
    private val conn: String,
    private val req: HttpClient.HttpMethod
) : () -> HttpResult {
    override fun invoke(): HttpResult {
        return session.sendSimpleRequest(conn, req)
    }
}
