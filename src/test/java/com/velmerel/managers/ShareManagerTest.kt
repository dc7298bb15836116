package com.velmerel.managers

import android.app.Activity
import android.content.Intent
import com.velmerel.model.UserQuote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareManagerTest {
    @Test
    fun sharingAQuoteFromTheFeedOffersItsTextToOtherApps() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val shared = AppSettings.quotesShared
        ShareManager.shareQuoteAsText(activity, UserQuote(quote = "Octopuses have three hearts.", id = "q7"), "Home")

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).orEmpty().contains("Octopuses have three hearts."))
        assertEquals(shared + 1, AppSettings.quotesShared)
    }
}
