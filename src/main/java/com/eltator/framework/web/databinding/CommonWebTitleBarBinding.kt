/*
 * Binds the title bar's back button, title and right-button row: inflate attaches
 * common_web_title_bar to parent, then finds the three views in parent itself.
 */
package com.eltator.framework.web.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import sg.bigo.stalar.R

/**
 * View binding of layout common_web_title_bar (a merge layout inflated into the title bar).
 */
class CommonWebTitleBarBinding(val ivBack: ImageView, val tvTitle: TextView, val llRight: LinearLayout) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): CommonWebTitleBarBinding {
            // Attached at once (true), so the layout's views become children of parent;
            // WebViewTitleBar calls this while it is constructed.
            inflater.inflate(R.layout.common_web_title_bar, parent, true)
            return CommonWebTitleBarBinding(parent.findViewById(R.id.iv_back), parent.findViewById(R.id.tv_title),
                parent.findViewById(R.id.ll_right))
        }
    }
}
