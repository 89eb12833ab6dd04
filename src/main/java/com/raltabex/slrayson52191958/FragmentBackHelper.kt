package com.raltabex.slrayson52191958

import androidx.fragment.app.Fragment

/**
 * Offers a back press to an activity's fragments.
 */
object FragmentBackHelper {
    /** A fragment that can take a back press. */
    interface BackHandler {
        /** True when the fragment used the back press. */
        fun onBackPressed(): Boolean
    }

    /** True when a visible fragment, from the top one down, used the back press. */
    fun dispatchBackPressed(fragments: List<Fragment>): Boolean =
        fragments.asReversed().any { it.isVisible && it is BackHandler && it.onBackPressed() }
}
