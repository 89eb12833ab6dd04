package com.raltabex.slrayson52191958

/**
 * The JSON key of a field, as JsonConverter reads and writes it.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldKey(val value: String)
