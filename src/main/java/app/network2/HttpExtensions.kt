/*
 * OkHttp helpers: one writes a response and its request to the debug log, one streams a response
 * body into a file, and one turns any object into a JSON request body with Gson.
 */
package app.network2

import app.json.SerializationConfig
import app.utils.DateUtils
import app.utils.copyToFile
import app.utils.logDebug
import com.google.gson.Gson
import java.io.File
import java.util.Date
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer

/**
 * Lines are URL, status, message, method, current local time, request body, then the request
 * headers (not the response headers), logged under tag.
 */
fun Response.logResponse(tag: String) {
    val builder = StringBuilder()
    builder.append("Response for ${request.url}")
    builder.append("\n")
    builder.append("Status: $code")
    builder.append("\n")
    builder.append("Message: $message")
    builder.append("\n")
    builder.append("Method: ${request.method}")
    builder.append("\n")
    builder.append("Time: ${DateUtils.formatDate(Date(), "dd-MM-yyyy HH:mm")}")
    builder.append("\n")
    // The body is written into an okio Buffer so it can be read back as UTF-8 text; a request
    // without a body is logged as "null".
    val requestBody = request.body?.let {
        val buffer = Buffer()
        it.writeTo(buffer)
        buffer.readUtf8()
    }
    builder.append("Request Body: $requestBody")
    builder.append("\n")
    request.headers.forEach { (key, value) ->
        builder.append("Header $key => $value")
        builder.append("\n")
    }
    logDebug(tag, builder.toString())
}

fun ResponseBody.saveBodyToFile(target: File) {
    // The body's byte stream is handed to copyToFile together with the target file.
    copyToFile(byteStream(), target)
}

// Gson extensions
fun Any.toJsonRequestBody(gson: Gson = SerializationConfig.defaultInstance): RequestBody =
    gson.toJson(this).toRequestBody("application/json".toMediaType())
