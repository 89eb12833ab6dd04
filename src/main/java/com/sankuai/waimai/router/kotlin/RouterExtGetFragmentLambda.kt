/*
 * A single shared Lambda of arity 1 whose invoke ignores its FragmentRequestBuilder, usable
 * wherever a do-nothing builder callback is required.
 */
package com.sankuai.waimai.router.kotlin

import com.raltabex.slrayson52191958.FragmentRequestBuilder
import kotlin.jvm.internal.Lambda

/**
 * 路由 [RouterExt.getFragment] 的空回调 Lambda，定义为 object 可复用。
 */
internal object RouterExtGetFragmentLambda : Lambda<Unit>(1), (FragmentRequestBuilder) -> Unit {
    override fun invoke(builder: FragmentRequestBuilder) {}
}
