package com.raltabex.slrayson52191958

/** Asks about the page at url. */
data class PageStyleRequest(val url: String)

/** A page's title bar colours (#RRGGBB), used when customStyle is true. */
data class PageStyle(val customStyle: Boolean?, val backgroundColor: String?, val textColor: String?)

/** Asks which product a store URL names; the web page sends source "0". */
data class ProductMatchRequest(val url: String, val source: String)

/** Whether a URL names a product, and the product's own URL. */
data class ProductMatchResult(val matched: Boolean?, val productUrl: String?)

/**
 * A product's id, title and URL; any of them may be null.
 */
data class ProductInfo(val id: String?, val title: String?, val url: String?)
