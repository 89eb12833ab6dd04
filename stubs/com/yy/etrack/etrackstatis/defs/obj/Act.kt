// Stand-in for the ETrack statistics SDK's acts (not served): the kinds of report.
package com.yy.etrack.etrackstatis.defs.obj

/** The kind of a report. */
enum class Act { MBSDK_EVENT }
