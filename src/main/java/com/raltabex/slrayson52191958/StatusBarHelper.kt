package com.raltabex.slrayson52191958

import android.app.Activity
import android.graphics.Color
import android.view.View

/**
 * The status bar of activities that draw under it.
 */
object StatusBarHelper {
    /**
     * Lets view's activity draw under a transparent status bar, and makes view, a placeholder at the
     * top, as tall as the status bar and of color.
     */
    @Suppress("DEPRECATION")
    fun setStatusBarUnderStyle(view: View, color: Int) {
        (view.context as? Activity)?.window?.let {
            it.statusBarColor = Color.TRANSPARENT
            // ORed into the existing flags, so the other visibility settings stay as they were.
            it.decorView.systemUiVisibility = it.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        val res = view.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // 0 when the platform has no status_bar_height resource; view must already have layout
        // params, or apply fails on null.
        view.layoutParams = view.layoutParams.apply { height = if (id != 0) res.getDimensionPixelSize(id) else 0 }
        view.setBackgroundColor(color)
    }
}
