// Stand-in for Tencent Mars's AppLogic (not served): asks the app who the long link identifies as.
package com.tencent.mars.app

object AppLogic {
    interface ICallBack {
        /** The account that the long link identifies itself with. */
        fun getAccountInfo(): String
    }

    @Volatile
    private var callBack: ICallBack? = null

    fun setCallBack(callBack: ICallBack) {
        this.callBack = callBack
    }

    internal fun accountInfo(): String = callBack?.getAccountInfo() ?: ""
}
