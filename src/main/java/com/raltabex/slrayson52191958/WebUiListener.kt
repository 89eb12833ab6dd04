package com.raltabex.slrayson52191958

import android.content.Context
import android.view.View
import com.eltator.framework.web.core.bean.RightBtnInfo
import com.eltator.framework.web.core.ui.WebViewTitleBar

/**
 * Supplies the web page's views to the web controller.
 */
interface WebUiListener {
    /** The view of one right button of the title bar. */
    fun matchRightBtns(context: Context, item: RightBtnInfo): View

    /**
     * Optional, like getTitlebar and matchCustomLayoutId; matchRightBtns and matchErrorLayoutId
     * must be implemented.
     */
    fun onRightBtnChanged(btns: List<RightBtnInfo>?) {}

    /** The layout shown when the page fails to load. */
    fun matchErrorLayoutId(): Int?

    fun matchCustomLayoutId(): Int? = null

    /** Hands over the title bar when the listener is set. */
    fun getTitlebar(bar: WebViewTitleBar?) {}
}
