/*
 * Drives a data-only Firebase message through whichever service the manifest registers for the
 * messaging-event action, then checks the one notification it posts and where tapping it leads.
 * The service class is found at runtime by resolving that intent, so the test follows whatever
 * class the manifest names. The notification's content intent is unwrapped and used to start the
 * home activity. The home activity's window is then searched through its Compose semantics for the
 * message's quote.
 */
package com.velmerel.receivers

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.velmerel.settle
import com.velmerel.view.quotes.QuotesHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushMessagingTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun aPushMessageIsPostedAndItsTapOpensTheQuoteOnHome() {
        // POST_NOTIFICATIONS is a runtime permission on newer API levels, so it is granted first
        // so that the post is not refused.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        // Firebase hands a message to the app's service that takes its messaging events.
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        // resolveService returns null when no service declares the action, and the !! then fails
        // the test at this point.
        val serviceName = app.packageManager.resolveService(event, 0)!!.serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(serviceName) as Class<FirebaseMessagingService>, event).create().get()
        // The message carries only data pairs, so the notification's title and text must come from
        // the service's own handling of these keys.
        val message = RemoteMessage.Builder("topic@fcm.googleapis.com")
            .addData("title", "Fact of the day").addData("message", "Something about bees").addData("quote", "Bees can recognise faces")
            .build()
        // The call is direct and synchronous on the test thread, so the notification is checked
        // straight after.
        service.onMessageReceived(message)

        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        // Exactly one notification is expected, so a second post for the same message fails here.
        assertEquals(1, posted.size)
        assertEquals("Fact of the day", posted[0].extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Something about bees", posted[0].extras.getString(Notification.EXTRA_TEXT))

        // The tap opens the home, laid out at a phone's size, which shows the message's quote.
        val home = Robolectric.buildActivity(QuotesHomeActivity::class.java, shadowOf(posted[0].contentIntent).savedIntent).setup().get()
        settle(40)
        val root = home.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2220, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2220)
        settle(10)
        // The failure message lists every text found, showing what the screen held instead of the
        // quote.
        assertTrue("texts on the home screen: ${texts(root)}", "Bees can recognise faces" in texts(root))
    }

    /**
     * The view tree is walked depth-first, and the Compose root is checked before ViewGroup
     * because it is itself a ViewGroup. Merged semantics are read, so texts merged into parent
     * nodes are counted too. Plain views contribute nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(true).flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
