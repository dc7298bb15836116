/*
 * Fetches remote popups in a WorkManager job, taking the datasource from the app's dependency map.
 */
package com.velmerel.popups.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.velmerel.managers.AppContextHolder
import popups.RemotePopupsDatasource

class PopupsResourceWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val remote = AppContextHolder.instance.dependencies[RemotePopupsDatasource::class]
            ?.value as RemotePopupsDatasource

        // Any fetch exception becomes Result.failure(); the fetched data is not used here, only
        // whether the call succeeded.
        val result = runCatching { remote.fetchPopups() }
        return result.fold(
            onSuccess = { Result.success() },
            onFailure = { Result.failure() },
        )
    }
}
