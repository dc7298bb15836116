/*
 * This runs onboarding as a new user, starting from the launcher intent, by invoking Compose click
 * actions. It then builds the home screen and checks that the chosen topics and the default theme
 * reach the feed. Both private tap overloads gather the clickable nodes of the window's unmerged
 * semantics trees. One picks a node by its label, the other through a picker function over that
 * list. Each then invokes the node's OnClick action and settles for 20 steps. The taps follow the
 * order in which onboarding shows its pages: welcome, two topics, continue, paywall close, later.
 */
package com.velmerel.view.onboarding

import android.app.Application
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.quote.model.ThemeSelection
import app.resources.StringRes
import app.themes2.DefaultTheme
import com.velmerel.managers.AppContextHolder
import com.velmerel.RoomProvider
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.ThemeSettings
import com.velmerel.roots
import com.velmerel.settle
import com.velmerel.view.quotes.QuotesHomeActivity
import com.velmerel.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingSplashActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun launcherOnboardingKeepsTheChosenTopicsAndTheHomeFeedShowsTheirFactsInTheDefaultTheme() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher entry must be the onboarding splash, or the route below would not start
        // there.
        assertEquals(OnboardingSplashActivity::class.java.name, launch.component?.className)
        val activity = Robolectric.buildActivity(OnboardingSplashActivity::class.java, launch).setup().get()
        settle(20)

        tap(activity.window.decorView, app.getString(StringRes.onboarding_welcome_button))
        tap(activity.window.decorView, app.getString(StringRes.onboarding_topics_psychology))
        tap(activity.window.decorView, app.getString(StringRes.onboarding_topics_business))
        // The pages' own buttons show no text (their labels are hidden strings): the topics page's continue button
        // is the last one, the paywall's close icon the first.
        tap(activity.window.decorView) { it.last() }
        tap(activity.window.decorView) { it.first() }
        tap(activity.window.decorView, app.getString(StringRes.general_later))

        // The final step starts the home screen, and its recorded intent is reused to build it.
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(QuotesHomeActivity::class.java.name, home?.component?.className)
        // containsAll allows the stored mix to hold more topics than the two chosen.
        assertTrue(CategoryManager.getStoredOwnMix().containsAll(listOf("psychology", "business")))

        Robolectric.buildActivity(QuotesHomeActivity::class.java, home).setup()
        val dao = RoomProvider.getContentDatabase().getMediaDao()
        // This is a lambda, so each poll reads the feed's current state rather than a snapshot.
        val feed = { FeedManager.uiState.value.quotes2.map { it.quote.quote } }
        listOf("psychology", "business").forEach { topic ->
            val facts = dao.getQuotesByCategories(listOf(topic), "en").map { it.quote }
            // Each topic passes once any one of its facts appears in the feed.
            assertTrue("$topic in the feed: ${feed()}", waitUntil { feed().any { it in facts } })
        }
        // The default theme is the stored selection (a route without the themes step picks none), and the feed draws
        // it, as a returning user's does.
        assertEquals(ThemeSelection.Single(DefaultTheme.get().id), ThemeSettings.loadSelection())
        val defaultTheme = AppContextHolder.themesRepository.getThemeById(DefaultTheme.get().id)
        // Every page's theme must equal the theme object the repository returns for the default
        // id.
        assertTrue(waitUntil { FeedManager.uiState.value.quotes2.all { it.theme == defaultTheme } })
    }

    /**
     * A node matches when it, or one of its direct children, carries the label. That way a button
     * whose text sits on a child node still matches.
     */
    private fun tap(root: View, label: String) = tap(root) { nodes ->
        nodes.first { node -> node.hasText(label) || node.children.any { it.hasText(label) } }
    }

    private fun tap(root: View, pick: (List<SemanticsNode>) -> SemanticsNode) {
        // The unmerged trees keep clickable containers apart from their text children. Only nodes
        // with an OnClick action are kept, in tree order, which is the order first() and last()
        // pick from.
        val clickable = roots(root).flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        pick(clickable).config[SemanticsActions.OnClick].action!!.invoke()
        settle(20)
    }

    private fun SemanticsNode.hasText(text: String) = config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
}
