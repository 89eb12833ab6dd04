/*
 * Sizes the header at 56dp for the device's density and centres a ProgressBar half that size in
 * it.
 */
package sg.bigo.stalar.web

import android.content.Context
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/**
 * The web page's pull-to-refresh header: a spinner, 56dp tall.
 */
class WebRefreshHeader(context: Context) : SimpleComponent(context, null, 0), RefreshHeader {
    init {
        // At density 3.0 the header is 168 px tall and the spinner 84 by 84 px; toInt drops any
        // fraction.
        val height = (56 * resources.displayMetrics.density).toInt()
        minimumHeight = height
        val params = LayoutParams(height / 2, height / 2).apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
        addView(ProgressBar(context), params)
    }
}
