package com.eltator.framework.web.core.bean

/**
 * One button on the right of the web title bar, as the page asks for it.
 */
data class RightBtnInfo(val title: String, val enabled: Boolean)
