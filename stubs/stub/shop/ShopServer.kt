// Stand-in for the shop's server (which can't be had here): a small HTTP server on this machine,
// on the JDK's HttpServer, that serves the endpoints the app calls from its own small store.
package stub.shop

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * One request: method, path, query parameters, cookies and body.
 */
class ShopRequest(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val cookies: Map<String, String>,
    val body: String
)

/**
 * One answer: status code, JSON body and Set-Cookie headers.
 */
class ShopResponse(val body: String, val code: Int = 200, val setCookies: List<String> = emptyList())

class ShopServer(port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val handlers = mutableMapOf<String, (ShopRequest) -> ShopResponse>()

    /** The server's base URL, ending in "/". */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> serve(exchange) }
    }

    /** Serves path (without its query) with the handler. */
    fun handle(path: String, handler: (ShopRequest) -> ShopResponse) {
        handlers[path.trimStart('/')] = handler
    }

    fun start(): ShopServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun serve(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val query = uri.rawQuery?.split("&")?.filter { it.isNotEmpty() }?.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        } ?: emptyMap()
        val cookies = exchange.requestHeaders["Cookie"].orEmpty().flatMap { it.split(";") }
            .filter { it.contains("=") }.associate { it.substringBefore("=").trim() to it.substringAfter("=").trim() }
        val request = ShopRequest(exchange.requestMethod, uri.path.trimStart('/'), query, cookies,
            exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        val response = handlers[request.path]?.invoke(request) ?: ShopResponse("""{"code":"NOT_FOUND"}""", 404)
        val bytes = response.body.toByteArray()
        response.setCookies.forEach { exchange.responseHeaders.add("Set-Cookie", it) }
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(response.code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /**
         * Starts a server with every area's endpoints and points the app's settings (base_url,
         * api_base_url, push_url, push_test_url) at it.
         */
        fun startForApp(): ShopServer {
            val shop = ShopServer().start()
            shop.pageEndpoints()
            shop.loginEndpoints()
            shop.smartLinkEndpoints()
            shop.pushEndpoints()
            System.setProperty("stalar.base_url", shop.baseUrl)
            System.setProperty("stalar.api_base_url", shop.baseUrl)
            System.setProperty("stalar.push_url", shop.baseUrl)
            System.setProperty("stalar.push_test_url", shop.baseUrl)
            return shop
        }
    }
}
