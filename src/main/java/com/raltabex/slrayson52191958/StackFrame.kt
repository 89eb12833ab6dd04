/*
 * Links frames to their callers, each one optionally yielding a stack trace element.
 */
package com.raltabex.slrayson52191958

internal interface StackFrame {
    val callerFrame: StackFrame?
    fun getStackTraceElement(): StackTraceElement?
}
