package com.eltator.framework.web.core.ui

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout

/**
 * Shows one view at a time, chosen by state: STATE_CONTENT (its first child from the layout) or
 * STATE_ERROR.
 */
class StateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Only views registered here are toggled by state. Other children keep their own visibility.
     */
    private val views = SparseArray<View>()

    /** The state shown; the views of the other states are hidden. */
    var state = STATE_CONTENT
        set(value) {
            field = value
            // Every registered view that does not belong to the new state is hidden. A state with
            // no view leaves nothing shown.
            for (i in 0 until views.size()) views.valueAt(i).visibility = if (views.keyAt(i) == value) VISIBLE else GONE
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The first child from XML becomes the content view. A layout with no children has none.
        if (childCount > 0) views.put(STATE_CONTENT, getChildAt(0))
    }

    fun getViewForState(state: Int): View? = views[state]

    /** Puts view in place of the state's earlier view. */
    fun setViewForState(view: View, state: Int) {
        // Removes the replaced view from the layout, so only one view per state stays a child.
        views[state]?.let { removeView(it) }
        views.put(state, view)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The new view is visible only if its state is the current one.
        view.visibility = if (state == this.state) VISIBLE else GONE
    }

    companion object {
        const val STATE_CONTENT = 0
        const val STATE_ERROR = 1
    }
}
