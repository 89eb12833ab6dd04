// Stand-in for the shop server's page and product endpoints (ApiManager's pageApi and productApi):
// page styles from a table by URL path, product matching and details from a small catalogue, and
// the page-leave reports, kept for runs and tests to read.
package stub.shop

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

/** The page endpoints' store. */
object PageStore {
    /** Title bar style (the data JSON) by page path; a page not listed has no custom style. */
    val styles = mutableMapOf(
        "/shopperapp/member" to """{"customStyle":true,"backgroundColor":"#1F2329","textColor":"#FFFFFF"}""",
        "/shopperapp/cart" to """{"customStyle":true,"backgroundColor":"#FFFFFF","textColor":"#272D36"}""",
    )

    /** Product titles by handle. */
    val products = mutableMapOf("classic-tee" to "Classic Tee", "linen-shirt" to "Linen Shirt")

    /** URLs of the pages left, in order. */
    val leaves = CopyOnWriteArrayList<String>()
}

fun ShopServer.pageEndpoints() {
    handle("page/style") { req -> ok(PageStore.styles[URI(url(req)).path] ?: """{"customStyle":false}""") }
    handle("page/leave") { req -> PageStore.leaves.add(url(req)); ok("{}") }
    handle("product/match") { req ->
        val uri = URI(url(req))
        val handle = productHandle(uri)
        val data = JsonObject().apply {
            addProperty("matched", handle != null)
            if (handle != null) addProperty("productUrl", "${uri.scheme}://${uri.authority}/products/$handle")
        }
        ok(data.toString())
    }
    handle("product/detail") { req ->
        val handle = productHandle(URI(url(req))) ?: return@handle ShopResponse("""{"code":"PRODUCT_NOT_FOUND"}""")
        ok(JsonObject().apply {
            addProperty("id", handle)
            addProperty("title", PageStore.products[handle])
            addProperty("url", url(req))
        }.toString())
    }
}

/** The product a /products/<handle> or /categories/.../<handle> URL names, if the catalogue has it. */
private fun productHandle(uri: URI): String? {
    val segments = uri.path.orEmpty().split("/").filter { it.isNotEmpty() }
    if (segments.size < 2 || segments[0] !in setOf("products", "categories")) return null
    return segments.last().takeIf { it in PageStore.products }
}

/** The request's url, with "http://" when it has no scheme. */
private fun url(req: ShopRequest): String =
    JsonParser.parseString(req.body).asJsonObject.get("url").asString.let { if ("://" in it) it else "http://$it" }

private fun ok(data: String) = ShopResponse("""{"code":"SUCCESS","data":$data}""")
