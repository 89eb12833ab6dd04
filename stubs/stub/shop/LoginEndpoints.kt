// Stand-in for the shop server's login endpoints (the server can't be had here): third-party login
// and the session-cookie login, answered from a small store of users, third-party accounts and sessions.
package stub.shop

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.util.UUID

/**
 * Serves user/c/login/thirdLogin (a known account gets a new session) and user/shopper/cookie/login
 * (the user of the session cookie sent).
 */
fun ShopServer.loginEndpoints() {
    val users = mapOf("10001" to "Alice", "10002" to "Bob")
    // "type:email" to the account's token and user id
    val accounts = mapOf(
        "google:alice@mail.example" to ("alice-token" to "10001"),
        "google:bob@mail.example" to ("bob-token" to "10002")
    )
    // session id to user id
    val sessions = mutableMapOf("bob-session" to "10002")
    val gson = Gson()
    fun user(id: String) = mapOf("id" to id, "nickName" to users[id])
    fun answer(code: String, data: Any? = null) = ShopResponse(gson.toJson(mapOf("code" to code, "data" to data)))

    handle("user/c/login/thirdLogin") { req ->
        val body = JsonParser.parseString(req.body).asJsonObject
        val account = accounts["${body["type"]?.asString}:${body["email"]?.asString}"]
        when {
            account == null -> answer("THIRD_EMAIL_NOT_FOUND")
            account.first != body["token"]?.asString -> answer("THIRD_TOKEN_INVALID")
            else -> {
                val sid = UUID.randomUUID().toString()
                sessions[sid] = account.second
                answer("SUCCESS", mapOf("cookies" to listOf("_shop_eltator_session_id_v3=$sid; Path=/"),
                    "user" to user(account.second), "sessionId" to sid))
            }
        }
    }
    handle("user/shopper/cookie/login") { req ->
        val sid = req.cookies.entries.firstOrNull { it.key.contains("eltator_session_id") }?.value
        val uid = sessions[sid]
        if (uid == null) answer("COOKIE_LOGIN_NOT_LOGIN") else answer("SUCCESS", mapOf("user" to user(uid), "sessionId" to sid))
    }
}
