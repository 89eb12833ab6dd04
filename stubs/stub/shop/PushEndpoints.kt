// Stand-in for the push server (which can't be had here): token bind and unbind at the push
// settings' url, and push/upload/device at the API base; it keeps the bindings and device states
// it is sent.
package stub.shop

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A device's binding on the push server.
 */
data class PushBinding(val uid: String, val channel: String, val token: String)

/**
 * The push server's store: bindings by device, the uids unbound (in order) and the openPush
 * states uploaded (in order).
 */
object PushStore {
    val bindings = ConcurrentHashMap<String, PushBinding>()
    val unbound = CopyOnWriteArrayList<String>()
    val deviceStates = CopyOnWriteArrayList<String>()
}

fun ShopServer.pushEndpoints() {
    val ok = ShopResponse("""{"code":"SUCCESS","data":{}}""")
    handle("token/bind") { req ->
        val b = JSONObject(req.body)
        PushStore.bindings[b.getString("device")] = PushBinding(b.getString("uid"), b.getString("channel"), b.getString("token"))
        ok
    }
    handle("token/unbind") { req ->
        val b = JSONObject(req.body)
        PushStore.bindings.remove(b.getString("device"))
        PushStore.unbound.add(b.getString("uid"))
        ok
    }
    handle("push/upload/device") { req ->
        PushStore.deviceStates.add(req.query["openPush"].orEmpty())
        ok
    }
}
