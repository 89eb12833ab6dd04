package com.raltabex.slrayson52191958

import android.content.Context

/**
 * Holds the application context; the application sets it when it starts, tests the same way.
 */
object ContextProvider {
    private lateinit var context: Context

    @JvmStatic
    fun init(ctx: Context) {
        // Falls back to ctx itself when it has no application context.
        context = ctx.applicationContext ?: ctx
    }

    /**
     * Throws UninitializedPropertyAccessException until init has run.
     */
    @JvmStatic
    fun getContext(): Context = context
}
