// Stand-in for the shop server's smart-link endpoint (the server can't be had here): hands a device,
// once, the link that was opened on it before the app ran.
package stub.shop

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.util.concurrent.ConcurrentHashMap

/** Links waiting for a device, by device id. */
val pendingSmartLinks = ConcurrentHashMap<String, String>()

/**
 * Serves app/smartlink/prefetch: the link waiting for the body's device, if any.
 */
fun ShopServer.smartLinkEndpoints() {
    handle("app/smartlink/prefetch") { req ->
        val device = JsonParser.parseString(req.body).asJsonObject["device"]?.asString
        val url = device?.let { pendingSmartLinks.remove(it) }
        ShopResponse(Gson().toJson(mapOf("code" to "SUCCESS", "data" to listOfNotNull(url?.let { "url" to it }).toMap())))
    }
}
