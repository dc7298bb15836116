/*
 * Background WorkManager job that asks PremiumManager to refresh its premium products, then
 * reports success once that call returns.
 */
package com.velmerel.view.premium

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.velmerel.managers.PremiumManager

class UpdatePremiumProductsWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        PremiumManager.updatePremiumProducts()
        return Result.success()
    }
}
