package com.eltator.framework.web.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.eltator.framework.web.databinding.CommonFragmentWebBinding
import com.raltabex.slrayson52191958.FragmentBackHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * A web page in a fragment: title bar, progress bar and the WebView in a refresh layout, driven by
 * its controller. The host loads the page; back goes back in the page's history first.
 */
class CommonWebFragment : Fragment(), FragmentBackHelper.BackHandler {
    /**
     * Set only in onCreateView, so reading binding or controller before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: CommonFragmentWebBinding
        private set

    lateinit var controller: WebController
        private set

    val mWebView: WebView get() = binding.webView

    val refreshLayout: SmartRefreshLayout get() = binding.refreshLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding inflates without attaching, because the fragment manager adds the returned
        // view to the container itself.
        binding = CommonFragmentWebBinding.inflate(inflater, container)
        // The controller only keeps the URL. Nothing loads until the host calls reload().
        controller = WebController(binding, requireArguments().getString(ARG_URL, ""))
        return binding.root
    }

    override fun onBackPressed(): Boolean {
        // False means the back press was not consumed and goes on to the host.
        if (!mWebView.canGoBack()) return false
        mWebView.goBack()
        return true
    }

    companion object {
        private const val ARG_URL = "url"

        fun newInstance(url: String) = CommonWebFragment().apply { arguments = Bundle().apply { putString(ARG_URL, url) } }
    }
}
