/*
 * A WorkManager job loads the "facts" sort data for the saved language and, on success, writes it
 * to a per-language JSON path. A load failure is logged and reported to WorkManager as failure.
 */
package com.velmerel.content.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import ce.ContentSortLoader
import ce.ContentSortWriter
import util.Logger
import managers.AppPreferences

class ContentSortingResourceWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): ListenableWorker.Result {

        val lang = AppPreferences.getLanguage()
        val loader = ContentSortLoader()
        val writer = ContentSortWriter(applicationContext, "content/%s/remote_categories.json", lang)

        val result = loader.load("facts", lang)

        result.onSuccess {
            writer.write(it)
        }

        result.exceptionOrNull()?.let {
            Logger.logError(it)
        }

        // The outcome depends only on the load. Any return value from write is ignored.
        return if (result.isSuccess) ListenableWorker.Result.success() else ListenableWorker.Result.failure()
    }
}
