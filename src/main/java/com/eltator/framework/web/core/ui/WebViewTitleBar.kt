package com.eltator.framework.web.core.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.eltator.framework.web.databinding.CommonWebTitleBarBinding

/**
 * The web page's title bar: back button, title and the buttons on the right. Back acts as the
 * activity's back press, which first goes back in the page's history.
 */
class WebViewTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * The merge layout is inflated into this frame, so the back button, title and right list are
     * its direct children.
     */
    val binding = CommonWebTitleBarBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Only a context that is itself an Activity gets the back press. With any other context
        // the click does nothing.
        binding.ivBack.setOnClickListener { (context as? Activity)?.onBackPressed() }
    }

    fun setTitleText(title: String) {
        binding.tvTitle.text = title
    }

    /** Shows views, in order, as the right buttons in place of the earlier ones. */
    fun setRightBtn(views: List<View>) {
        // Clears the earlier buttons, so an empty list removes them all. A view that already has a
        // parent makes addView throw.
        binding.llRight.removeAllViews()
        views.forEach { binding.llRight.addView(it) }
    }
}
