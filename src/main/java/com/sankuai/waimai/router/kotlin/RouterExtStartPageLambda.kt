/*
 * A singleton Lambda of arity 1; invoke leaves the PageRequestBuilder untouched, so passing it
 * adds no page request configuration.
 */
package com.sankuai.waimai.router.kotlin

import com.raltabex.slrayson52191958.PageRequestBuilder
import kotlin.jvm.internal.Lambda

/**
 * 路由 [RouterExt.startPage] 的回调 Lambda，定义为 object 可复用。
 */
internal object RouterExtStartPageLambda : Lambda<Unit>(1), (PageRequestBuilder) -> Unit {
    override fun invoke(builder: PageRequestBuilder) {}
}
