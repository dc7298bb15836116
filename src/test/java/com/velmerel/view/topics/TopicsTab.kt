package com.velmerel.view.topics

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.main.MainTab
import com.velmerel.managers.SettingsManager
import com.velmerel.roots
import com.velmerel.view.quotes.QuotesHomeActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

// The steps of the Topics tab tests (one class each, as the home keeps process-wide state).

/** The home, its Topics tab picked in the tab bar (which shows once the user has swiped a quote). */
fun openTopicsTab(): Activity {
    SettingsManager.quoteSwiped = true
    val home = Robolectric.buildActivity(QuotesHomeActivity::class.java).setup().get()
    settle(home.window.decorView)
    nodes(home.window.decorView).first { it.config.getOrNull(SemanticsProperties.TestTag) == MainTab.Topics.tabbarId }.click()
    settle(home.window.decorView)
    return home
}

/** Taps [label] on [activity], checks the screen that opens and gives the texts it shows. */
fun open(activity: Activity, label: String, screen: Class<out Activity>): List<String> {
    val root = activity.window.decorView
    (nodes(root).firstOrNull { node -> node.hasText(label) || node.children.any { it.hasText(label) } } ?: error("no $label in ${texts(root)}")).click()
    settle(root)
    val intent: Intent = shadowOf(activity).nextStartedActivity
    assertEquals(screen.name, intent.component?.className)
    val opened = Robolectric.buildActivity(screen, intent).setup().get().window.decorView
    settle(opened)
    return texts(opened)
}

fun texts(root: View) = roots(root).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
    .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

private fun SemanticsNode.click() = config[SemanticsActions.OnClick].action!!.invoke()

private fun SemanticsNode.hasText(text: String) = config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }

private fun nodes(root: View) = roots(root).flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
    .filter { it.config.getOrNull(SemanticsActions.OnClick) != null }

// The window is laid out again (Compose places new content when it draws, which this host does not), so lazy lists
// and the feed's pager place their items.
fun settle(root: View) = repeat(20) {
    roots(root).forEach { (it as View).requestLayout() }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
    Thread.sleep(50)
}
