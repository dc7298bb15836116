/*
 * Widget provider that keeps its parent's broadcast handling and logs an "Add widget" analytics
 * event when the provider is first enabled.
 */
package com.velmerel.view.widget

import android.content.Context
import android.content.Intent
import com.velmerel.managers.Analytics

class CustomQuotesWidget : QuotesWidget() {
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
    }

    override fun onEnabled(context: Context) {
        Analytics.trackEvent("Add widget")
    }
}
