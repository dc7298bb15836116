/*
 * Background WorkManager job that asks BillingManager to load products and reports success once
 * that call returns.
 */
package com.velmerel.view.premium.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.velmerel.managers.BillingManager

class RefreshPremiumItemsWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val products = BillingManager.loadProducts()
        return Result.success()
    }
}
