/*
 * enqueue schedules one network-bound run under a single unique work name and stores the
 * EventSource name as input data. doWork reads that name back, picks the matching feed use case
 * and turns its outcome into a WorkManager result.
 */
package com.velmerel.content.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.feed2.ConditionalFeedUpdateUseCase
import app.feed2.FeedUpdateUseCase
import recommendations.EventSource

/**
 * Fetches recommended quotes for the user's mix and appends them to the feed. An onboarding
 * request only appends while remote quotes are enabled; the default one also resets the
 * favorites count.
 */
class RecommendationsWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Maps the stored name back to an entry by exact name; a missing or unrecognised name
        // falls back to DEFAULT.
        val source = inputData.getString(KEY_SOURCE)
            ?.let { name -> EventSource.entries.firstOrNull { it.name == name } }
            ?: EventSource.DEFAULT

        // Any exception thrown by the use case becomes Result.failure(), so WorkManager does not
        // retry this request.
        return runCatching {
            when (source) {
                EventSource.ONBOARDING -> ConditionalFeedUpdateUseCase().refreshFeedIfEnabled()
                EventSource.DEFAULT -> FeedUpdateUseCase().refreshFeed()
            }
        }.fold(
            onSuccess = { Result.success() },
            onFailure = { Result.failure() }
        )
    }

    companion object {
        private const val KEY_SOURCE = "source"
        private const val WORK_NAME = "recommendations"

        /**
         * The request waits until a network connection is available before it runs.
         */
        fun enqueue(context: Context, source: EventSource) {
            val request = OneTimeWorkRequestBuilder<RecommendationsWorker>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setInputData(workDataOf(KEY_SOURCE to source.name))
                .build()

            // REPLACE cancels any pending or running request under the same name. Two quick calls,
            // first ONBOARDING then DEFAULT, therefore leave only the DEFAULT run.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
        }
    }
}
