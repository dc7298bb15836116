/*
 * Moves batches of quotes into background work that hands them to QuoteVoiceSync. The companion's
 * enqueueDownload trims the batch to a byte budget, then packs the quotes and their ids into two
 * parallel string arrays of the work input. It queues the request under one unique work name, so
 * batches run one after another. When the worker runs, loadQuotesFromInput rebuilds the quotes
 * from that input.
 */
package com.velmerel.voices

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.voice.quote.QuoteVoiceSync
import com.velmerel.model.UserQuote

class VoiceDownloadWorker(context: Context, workerParameters: WorkerParameters):  CoroutineWorker(context, workerParameters)  {

    /**
     * A single quote with a non-empty text and id takes precedence. Otherwise ids are paired with
     * texts by index, and any id without a text is dropped: ids ["a","b","c"] with texts ["x","y"]
     * give "c" an empty text, which the filter removes.
     */
    private fun loadQuotesFromInput(): List<UserQuote> {
        val singleQuote = inputData.getString(QUOTE).orEmpty()
        val singleQuoteId = inputData.getString(QUOTE_ID).orEmpty()
        val quotes = inputData.getStringArray(QUOTES).orEmpty()
        val quotesId = inputData.getStringArray(QUOTES_ID).orEmpty()

        if (singleQuote.isNotEmpty() && singleQuoteId.isNotEmpty()) {
            return listOf(
                UserQuote(
                    quote = singleQuote,
                    id = singleQuoteId
                )
            )
        }

        return quotesId.mapIndexed { index, quoteId ->
            UserQuote(
                quote = quotes.getOrNull(index).orEmpty(),
                id = quoteId
            )
        }.filter { it.quote.isNotEmpty() }
    }

    override suspend fun doWork(): Result {
        // Success is returned once syncVoices returns, without inspecting what it did.
        QuoteVoiceSync().syncVoices(loadQuotesFromInput())
        return Result.success()
    }

    companion object {
        /**
         * Enqueues a batch of quotes for voice download.
         *
         * Quotes are appended to the existing worker queue; quotes that would push the
         * input data past 5 KB are skipped.
         */
        fun enqueueDownload(context: Context, quotes: List<UserQuote>, replace: Boolean) {
            val maxPayloadBytes = 5 * 1024

            var currentSize = 0
            val finalQuotes : MutableList<UserQuote> = mutableListOf()
            quotes.forEach { quote ->
                val quoteContent = quote.quote
                // Size counts the UTF-8 bytes of the text plus the id, not the whole serialized
                // Data.
                val quoteSize = quoteContent.toByteArray().size + quote.id.toByteArray().size
                // A quote that does not fit is skipped, but later, smaller ones can still be
                // added: with a 5120-byte budget, sizes 3036, 2536 and 1036 keep the first and
                // third, totalling 4072.
                if (currentSize + quoteSize <= maxPayloadBytes) {
                    currentSize += quoteSize
                    finalQuotes.add(quote)
                }
            }
            if (finalQuotes.isEmpty()) return

            // If building the Data throws, the batch is dropped and nothing is enqueued.
            val quotesData = runCatching {
                Data.Builder()
                    .putStringArray(QUOTES, finalQuotes.map { it.quote }.toTypedArray())
                    .putStringArray(QUOTES_ID, finalQuotes.map { it.id }.toTypedArray())
                    .build()
            }.getOrElse { return }
            val workRequest = OneTimeWorkRequestBuilder<VoiceDownloadWorker>()
                .setInputData(quotesData)
                .build()
            WorkManager
                .getInstance(context)
                .enqueueUniqueWork(
                    "voiceDownloader",
                    if (replace) ExistingWorkPolicy.APPEND_OR_REPLACE else ExistingWorkPolicy.APPEND,
                    workRequest
                )
        }

        /**
         * Input keys shared by enqueueDownload, which writes the data, and loadQuotesFromInput,
         * which reads it back.
         */
        private const val QUOTE = "quote"
        private const val QUOTE_ID = "quoteId"
        private const val QUOTES = "quotes"
        private const val QUOTES_ID = "quotesId"
    }
}
