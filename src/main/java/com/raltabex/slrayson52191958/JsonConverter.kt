package com.raltabex.slrayson52191958

import com.google.gson.FieldNamingStrategy
import com.google.gson.GsonBuilder
import java.lang.reflect.Field

/**
 * JSON on Gson; a field annotated with FieldKey is read and written under that key.
 */
class JsonConverter {
    private val gson = GsonBuilder()
        .setFieldNamingStrategy(FieldNamingStrategy { f: Field -> f.getAnnotation(FieldKey::class.java)?.value ?: f.name })
        .create()

    fun toJson(any: Any?): String = gson.toJson(any)

    fun <T> fromJson(json: String?, cls: Class<T>): T = gson.fromJson(json, cls)
}
