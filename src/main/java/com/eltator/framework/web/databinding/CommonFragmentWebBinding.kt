/*
 * Builds the web fragment's view binding. inflate loads common_fragment_web, looks up the title
 * bar, progress bar, state layout, refresh layout and WebView by id, and hands them with the root
 * to the constructor. CommonWebFragment calls it in onCreateView, and WebController drives the
 * views.
 */
package com.eltator.framework.web.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import com.eltator.framework.web.core.ui.StateLayout
import com.eltator.framework.web.core.ui.WebViewTitleBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import sg.bigo.stalar.R

/**
 * View binding of layout common_fragment_web: title bar, progress bar, and the state layout that
 * holds the refresh layout with the WebView.
 */
class CommonFragmentWebBinding(
    val root: View,
    val titleBar: WebViewTitleBar,
    val progressPb: ProgressBar,
    val stateLayout: StateLayout,
    val refreshLayout: SmartRefreshLayout,
    val webView: WebView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): CommonFragmentWebBinding {
            // Not attached (false): the fragment returns root from onCreateView and the fragment
            // manager adds it to the container, so parent only supplies the layout params.
            val root = inflater.inflate(R.layout.common_fragment_web, parent, false)
            return CommonFragmentWebBinding(root, root.findViewById(R.id.title_bar), root.findViewById(R.id.progress_pb),
                root.findViewById(R.id.state_layout), root.findViewById(R.id.refresh_layout), root.findViewById(R.id.web_view))
        }
    }
}
