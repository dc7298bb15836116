/*
 * Downloads HTTP resources through the shared OkHttp client, either to a file, as text, or as a
 * flow of progress updates that ends with the file. Every path sends the same GET request from
 * createRequest. A non-success status or a missing body is turned into an exception, and
 * unsuccessful responses are closed before throwing. The suspend functions run on the IO
 * dispatcher and return a Result passed through logFailure. The flow version throws instead, and
 * flowOn moves its work to IO.
 */
package app.resource.download

import app.network2.saveBodyToFile
import app.utils.copyToFlow
import app.utils.logDebug
import app.utils.logFailure
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.ProgressManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.internal.headersContentLength

object ResourceDownloader {
    /**
     * Each request carries the MT-CONTEXT header; toHttpUrl throws on a malformed URL.
     */
    private fun createRequest(url: String): Request =
        Request
            .Builder()
            .url(url.toHttpUrl())
            .headers(
                headers =
                    Headers
                        .Builder()
                        .add("MT-CONTEXT", "download-resource")
                        .build(),
            ).get()
            .build()

    suspend fun downloadResource(
        url: String,
        target: File,
    ): Result<File> =
        withContext(Dispatchers.IO) {
            val client = AppContextHolder.okHttpClient
            // execute blocks, which is why this runs under Dispatchers.IO; a failure while
            // building or executing the call becomes a failed Result.
            runCatching {
                client
                    .newCall(createRequest(url))
                    .execute()
            }.mapCatching { response ->
                if (!response.isSuccessful) {
                    // The body is never read on this path, so closing here is what releases the
                    // response.
                    response.close()
                    throw Exception("Error while downloading resource")
                }

                val responseBody =
                    response.body ?: throw Exception("Error while downloading resource")
                // On success the Result holds the same target File that was passed in.
                responseBody.saveBodyToFile(target)
                target
            }.let {
                logFailure(it)
            }
        }

    /**
     * Fetches a resource as text on the IO dispatcher.
     */
    suspend fun fetchResourceText(url: String): Result<String> =
        withContext(Dispatchers.IO) {
            val client = AppContextHolder.okHttpClient
            runCatching {
                client
                    .newCall(createRequest(url))
                    .execute()
            }.mapCatching { response ->
                if (!response.isSuccessful) {
                    response.close()
                    throw Exception("Error while downloading resource")
                }

                val responseBody =
                    response.body ?: throw Exception("Error while downloading resource")
                // string() reads the whole body into memory, so this suits only small resources.
                responseBody.string()
            }.let {
                logFailure(it)
            }
        }

    /**
     * Progress holds a fraction from 0 to 1; FileResult comes once, after the copy finishes.
     */
    sealed class DownloadState {
        data class Progress(
            val progress: Float,
        ) : DownloadState()

        data class FileResult(
            val file: File,
        ) : DownloadState()
    }

    fun downloadFlow(
        resourceUrl: String,
        target: File,
    ): Flow<DownloadState> =
        flow {
            logDebug("DOWNLOAD", "Start downloadFlow")

            val client = AppContextHolder.okHttpClient
            val request = createRequest(resourceUrl)

            // Here createRequest and call failures are thrown out of the flow, so collectors must
            // catch them.
            val response =
                runCatching {
                    client
                        .newCall(request)
                        .execute()
                }.getOrElse { e ->
                    throw Exception("Error while downloading resource", e)
                }

            if (!response.isSuccessful) {
                response.close()
                throw Exception("Error while downloading resource")
            }

            val body =
                response.body ?: throw Exception("Error while downloading resource")

            val totalBytes = response.headersContentLength()
            val inRaw = body.byteStream()

            // Percent values are scaled down, so 50 becomes 0.5f; the copy into target runs as
            // this is collected.
            ProgressManager
                .withPercentProgress(copyToFlow(target, inRaw), totalBytes)
                .collect { emit(DownloadState.Progress(it.toFloat() / 100f)) }

            emit(DownloadState.FileResult(target))
            logDebug("DOWNLOAD", "FileResult")
        }.flowOn(Dispatchers.IO)
}
