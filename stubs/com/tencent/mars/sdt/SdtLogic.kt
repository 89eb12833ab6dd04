// Stand-in for Tencent Mars's SdtLogic (not served): reports the long link's failures to connect.
package com.tencent.mars.sdt

object SdtLogic {
    interface ICallBack {
        fun reportSignalDetectResults(results: String)
    }

    @Volatile
    private var callBack: ICallBack? = null

    fun setCallBack(callBack: ICallBack) {
        this.callBack = callBack
    }

    internal fun report(results: String) {
        callBack?.reportSignalDetectResults(results)
    }
}
