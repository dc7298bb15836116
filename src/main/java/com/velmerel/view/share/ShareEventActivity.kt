package com.velmerel.view.share

import android.content.Intent
import android.os.Bundle
import app.transition.BaseActivity
import com.velmerel.managers.AnalyticsManager

/**
 * Opened from a "share event" push: logs its tracking event and offers the pushed title, message
 * and image link in the system share sheet, then closes.
 */
class ShareEventActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("share_title").orEmpty()
        val message = intent.getStringExtra("share_message").orEmpty()
        val imageUrl = intent.getStringExtra("share_image_url").orEmpty()
        intent.getStringExtra("share_tracking_event")?.takeIf { it.isNotEmpty() }?.let { event ->
            AnalyticsManager.registerAction(event, mapOf("Params" to intent.getStringExtra("share_tracking_params")))
        }

        val text = listOf(message, imageUrl).filter { it.isNotEmpty() }.joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, title)
            putExtra(Intent.EXTRA_TEXT, text)
        }
        startActivity(Intent.createChooser(send, title))
        finish()
    }
}
