/*
 * Requests interruptions from the content API for the app "facts" in the language that
 * QuoteRepository reports, and returns the decoded response body. A failed response is logged and
 * thrown as an exception; a successful one is logged with its entry count and one line for each
 * entry.
 */
package app.interruptions

import app.content.data.ContentApi
import api.error.fromResponse
import app.utils.logDebug
import com.velmerel.content.sources.QuoteRepository
import com.velmerel.interruptions.model.InterruptionsJson

/**
 * Fetches interruptions (facts) from the remote content API.
 */
class RemoteInterruptionsDataSource(
    private val service: ContentApi
) {

    companion object {}

    suspend fun fetchInterruptions(): InterruptionsJson {
        val response = service.getInterruptions(
            app = "facts",
            language = QuoteRepository.apiLanguage()
        )

        val body = response.body()
        // A successful status is not enough: a null body also counts as failure, and the check
        // lets body be used as non-null below.
        if (!response.isSuccessful || body == null) {
            logDebug(
                "InterruptionsRemote",
                "Sync failed — code=${response.code()}, message=${response.message()}"
            )
            // The thrown exception is built from the response;
            // InterruptionsRepository.syncInterruptions catches it and turns it into a failed
            // Result.
            throw fromResponse("Remote content error (interruptions)", response)
        }

        logDebug(
            "InterruptionsRemote",
            "Sync success — ${body.appInterruptions.size} interruptions received"
        )
        body.appInterruptions.forEach {
            logDebug(
                "InterruptionsRemote",
                "  -> ${it.id} (${it.type}, rank=${it.rank})"
            )
        }

        // The whole body is returned unchanged, including any entries that a later read may drop.
        return body
    }
}
