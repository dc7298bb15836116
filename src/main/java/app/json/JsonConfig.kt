/*
 * Exposes the shared Gson and Json instances from SerializationConfig as top-level properties,
 * top-level functions and JsonConfig members, all returning the same objects.
 */
package app.json

import com.google.gson.Gson

import kotlinx.serialization.json.Json

val defaultGson: Gson
    get() = SerializationConfig.defaultInstance

val defaultJsonFormat: Json
    get() = SerializationConfig.jsonFormat

/**
 * JvmName keeps this function's JVM name apart from the getter of defaultJsonFormat, which would
 * otherwise also compile to getDefaultJsonFormat.
 */
@JvmName("defaultJsonFormatOf")
fun getDefaultJsonFormat(): Json = SerializationConfig.jsonFormat

@JvmName("defaultGsonOf")
fun getDefaultGson(): Gson = SerializationConfig.defaultInstance

/**
 * The shared serializers under the names callers reach them by.
 */
object JsonConfig {
    fun getDefaultGson(): Gson = SerializationConfig.defaultInstance

    fun getDefaultJsonFormat(): Json = SerializationConfig.jsonFormat
}
