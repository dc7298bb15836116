package com.velmerel.view.widget

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.velmerel.managers.WidgetManager

/** Background job that refreshes every installed quote widget (queued at app start). */
class WidgetServiceUpdate : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        WidgetManager.updateAllWidgets(application)
    }

    companion object {
        private const val JOB_ID = 1205

        @JvmStatic
        fun enqueueWork(context: Context, work: Intent) {
            enqueueWork(context, WidgetServiceUpdate::class.java, JOB_ID, work)
        }
    }
}
