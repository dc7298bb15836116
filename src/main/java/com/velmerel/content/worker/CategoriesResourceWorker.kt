package com.velmerel.content.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.categories.CategoriesRepository
import app.categories.DiskContentSortDatasource
import com.velmerel.managers.AppContextHolder

/**
 * Refreshes the category index for the current language and saves it to disk. A cache that is
 * still valid (or a failed fetch) leaves the saved index as it is.
 */
class CategoriesResourceWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val repository = AppContextHolder.services[CategoriesRepository::class]?.value as CategoriesRepository
        return repository.fetchCategories().fold(
            onSuccess = { index ->
                DiskContentSortDatasource().saveIndex(index)
                Result.success()
            },
            onFailure = { Result.success() }
        )
    }
}
