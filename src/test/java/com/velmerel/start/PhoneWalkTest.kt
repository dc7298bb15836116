package com.velmerel.start

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ScrollView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.main.MainTab
import app.resources.StringRes
import com.velmerel.roots
import com.velmerel.settle
import com.velmerel.tap
import com.velmerel.waitUntil
import com.velmerel.managers.FeedManager
import com.velmerel.view.onboarding.OnboardingSplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app walked by touch from its start on a 360 × 740 dp phone: on each screen on the way every control is of some
 * size, lies on the screen (or in a list that scrolls to it) and is what a touch at its centre reaches.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
class PhoneWalkTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val faults = mutableListOf<String>()

    @Test
    fun everyControlFromTheStartToTheProfilesScreensIsSizedOnScreenAndReachedByATouch() {
        // The onboarding: welcome, two topics, the topics page's continue (its last control), the paywall's close (its
        // first) and the widget page's Later.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val onboarding = Robolectric.buildActivity(OnboardingSplashActivity::class.java, launch).setup().get()
        settle(20)
        val steps = listOf(StringRes.onboarding_welcome_button, StringRes.onboarding_topics_psychology,
            StringRes.onboarding_topics_business, null, null, StringRes.general_later)
        steps.forEachIndexed { index, label ->
            check(onboarding, "onboarding step $index")
            val clickable = clickables(onboarding.window.decorView)
            touch(onboarding, when {
                label != null -> clickable.first { hasText(it, app.getString(label)) }
                index == 3 -> clickable.last()
                else -> clickable.first()
            })
        }
        val home = open(shadowOf(onboarding).nextStartedActivity)
        // The first swipe shows the tab bar; each tab is touched in turn, the Profile tab last.
        val pager = { nodes(home.window.decorView).firstOrNull { it.config.getOrNull(SemanticsActions.PageDown) != null } }
        assertTrue(waitUntil { pager() != null && FeedManager.uiState.value.quotes.size > 3 })
        pager()!!.config[SemanticsActions.PageDown].action!!.invoke()
        assertTrue(waitUntil { nodes(home.window.decorView).any { tag(it) == MainTab.Profile.tabbarId } })
        for (tab in MainTab.entries.filter { tab -> nodes(home.window.decorView).any { tag(it) == tab.tabbarId } }) {
            touch(home, nodes(home.window.decorView).first { tag(it) == tab.tabbarId })
            // Each tab's page loads its content off the main thread.
            waitUntil { laidOut(home); clickables(home.window.decorView).any { node -> generateSequence(node) { it.parent }.none { tag(it)?.startsWith("main.tabbar") == true } } }
            check(home, "tab ${tab.name}")
        }
        // The Profile's lists of the user's quotes: each opens the menu, which opens its screen.
        for (item in listOf(StringRes.favorites, StringRes.add_your_own, StringRes.history)) {
            val row = { clickables(home.window.decorView).first { hasText(it, app.getString(item)) } }
            // The list is scrolled as a finger drags it, till the row is in the screen's middle.
            generateSequence(row().parent) { it.parent }.first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
                .config[SemanticsActions.ScrollBy].action!!.invoke(0f, place(row()).exactCenterY() - home.window.decorView.height / 2f)
            settle(4)
            laidOut(home)
            touch(home, row())
            val menu = open(shadowOf(home).nextStartedActivity)
            val screen = open(shadowOf(menu).nextStartedActivity)
            check(screen, app.getString(item))
        }
        assertEquals(faults.joinToString("\n"), emptyList<String>(), faults)
    }

    private fun open(intent: Intent?): Activity {
        assertNotNull("a screen opens", intent)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent!!.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get().also { settle(12) }
    }

    /** A finger's tap at the centre of a Compose control, as the window receives it. */
    private fun touch(activity: Activity, node: SemanticsNode) {
        val bounds = node.boundsInWindow
        tap(activity.window.decorView, bounds.center.x, bounds.center.y)
        settle(20)
        laidOut(activity)
    }

    /** Compose measures and places what changed when the window draws, which it does not here unless asked. */
    private fun laidOut(activity: Activity) = roots(activity.window.decorView).forEach { it.measureAndLayoutForTest() }

    private fun check(activity: Activity, where: String) {
        val root = activity.window.decorView
        val screen = Rect(0, 0, root.width, root.height)
        fun views(view: View): List<View> = if (!view.isShown) emptyList() else
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
        for (view in views(root).filter { it.hasOnClickListeners() }) {
            val place = place(view)
            val name = "$where: ${view.javaClass.simpleName} ${runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("")}"
            val scrolls = generateSequence(view.parent as? View) { it.parent as? View }
                .any { it is RecyclerView || it is ScrollView || it is NestedScrollView || it is AbsListView }
            when {
                place.isEmpty -> faults += "$name is 0 px at $place"
                !scrolls && !screen.contains(place) -> faults += "$name is off the screen at $place"
                !scrolls || screen.contains(place.centerX(), place.centerY()) -> receiver(root, place.centerX(), place.centerY()).let {
                    if (generateSequence(it) { p -> p.parent as? View }.none { p -> p == view })
                        faults += "$name is covered by ${it?.javaClass?.simpleName} at $place"
                }
            }
        }
        for (node in clickables(root).filter { it.layoutInfo.isPlaced }) {
            val scrolls = generateSequence(node.parent) { it.parent }.any { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            if (place(node).isEmpty) faults += "$where: '${label(node)}' is 0 px at ${place(node)}"
            else if (!scrolls && !screen.contains(place(node))) faults += "$where: '${label(node)}' is off the screen at ${place(node)}"
        }
    }

    /** Where a Compose node lies in the window, whole, though a list may clip it. */
    private fun place(node: SemanticsNode) = node.positionInWindow.let { at ->
        Rect(at.x.toInt(), at.y.toInt(), at.x.toInt() + node.size.width, at.y.toInt() + node.size.height)
    }

    /** Where a view lies in the window. */
    private fun place(view: View) = IntArray(2).also { view.getLocationInWindow(it) }.let { at ->
        Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
    }

    /** The view a touch at (x, y) goes to: the topmost shown one there that takes clicks, as ViewGroup dispatches it. */
    private fun receiver(view: View, x: Int, y: Int): View? {
        if (view.visibility != View.VISIBLE || !place(view).contains(x, y)) return null
        if (view is ViewGroup) {
            (0 until view.childCount).map { view.getChildAt(it) }.withIndex().sortedWith(compareBy({ -it.value.z }, { -it.index }))
                .firstNotNullOfOrNull { receiver(it.value, x, y) }?.let { return it }
        }
        return view.takeIf { it.isClickable || it.isLongClickable }
    }

    private fun clickables(root: View) = nodes(root).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }

    private fun nodes(root: View) = roots(root).flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }

    private fun tag(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.TestTag)

    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun hasText(node: SemanticsNode, text: String) = text in texts(node) || node.children.any { text in texts(it) }

    private fun label(node: SemanticsNode) = (texts(node) + node.children.flatMap(::texts) + listOfNotNull(tag(node))).joinToString()
}
