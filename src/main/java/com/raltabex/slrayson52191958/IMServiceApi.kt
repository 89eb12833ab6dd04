package com.raltabex.slrayson52191958

import android.os.IInterface

/**
 * What the IM service offers its clients: tasks over the long link, filters of pushed messages and
 * the link's state.
 */
interface IMServiceApi : IInterface {
    /** The service's state by name (see IMServiceStub.invokeMethod); null for an unknown name. */
    fun invokeMethod(method: String): String?

    fun setLinkMode(mode: Int)

    fun setStatus(status: Int)

    /** Sends the task over the long link; returns its task id. */
    fun submitTask(taskWrapper: TaskWrapper): Int

    fun addFilter(filter: MessageFilter)

    fun removeFilter(filter: MessageFilter)

    fun isConnected(): Boolean
}
