/*
 * A shared singleton Lambda of arity 1; invoke ignores the UriRequestBuilder, so the request keeps
 * its default setup.
 */
package com.sankuai.waimai.router.kotlin

import com.raltabex.slrayson52191958.UriRequestBuilder
import kotlin.jvm.internal.Lambda

/**
 * 路由 [RouterExt.startUri] 的回调 Lambda，定义为 object 可复用。
 */
internal object RouterExtStartUriLambda : Lambda<Unit>(1), (UriRequestBuilder) -> Unit {
    override fun invoke(builder: UriRequestBuilder) {}
}
