// Stand-in for the ETrack statistics SDK's entry point (not served): it keeps the reported contents
// in a list, in the order they were reported, instead of sending them.
package com.yy.etrack.etrackstatis.api

/**
 * The statistics SDK; getInstance() gives its one instance.
 */
class ETrackSDK private constructor() {
    /** What was reported: each act with its content. */
    val reported = mutableListOf<Pair<String, StatisContent>>()

    /** Reports the content under the act. */
    fun report(act: String, content: StatisContent) {
        reported.add(act to content)
    }

    companion object {
        private val instance = ETrackSDK()

        @JvmStatic
        fun getInstance(): ETrackSDK = instance
    }
}
