package practice

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.resources.StringRes
import com.velmerel.RoomProvider
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.SettingsManager
import com.velmerel.settle
import com.velmerel.view.quiz.QuizFlowActivity
import com.velmerel.view.quiz.TestFlowActivity
import com.velmerel.view.quiz.flashcards.FlashcardsActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import quiz2.QuizRepository

// A phone's screen, tall enough for the quiz's prompt and answers.
@Config(qualifiers = "w360dp-h800dp")
@RunWith(RobolectricTestRunner::class)
class PracticeGamesTest {
    /** The shipped facts by their word (the content's Words rows), and each fact's text. */
    private val facts = RoomProvider.getContentDatabase().query("SELECT word, examples FROM Words", null).use { c ->
        generateSequence { if (c.moveToNext()) c.getString(0) to c.getString(1).removeSurrounding("[\"", "\"]") else null }.toMap()
    }

    @After
    fun putBack() {
        SettingsManager.setPremium(false)
        SettingsManager.quoteSwiped = false
    }

    @Test
    fun theFreeTestAsksEachQuestionWithLabelledAnswersAndEndsOnItsScore() {
        val game = openFromPracticeTab(StringRes.test_start_free, TestFlowActivity::class.java)
        tap(game, game.context.getString(StringRes.startTest))
        // The first pick is right, every later one wrong; the test moves on by itself after each.
        val result = { (AppContextHolder.dependencies[QuizRepository::class]?.value as QuizRepository).testResult }
        var question = 0
        while (result() == null && question < 100) {
            answer(game, right = question == 0)
            question++
        }
        // The test ends on its score screen, which stores the result.
        assertEquals(question, result()?.total)
        assertEquals(1, result()?.success)
    }

    @Test
    fun aShuffleGameAndTheFlashcardsOfAPremiumUserShowTheirWords() {
        val game = openFromPracticeTab(StringRes.shuffle_game_title, QuizFlowActivity::class.java, premium = true)
        repeat(3) { answer(game, right = it != 1); tap(game, game.context.getString(StringRes.quiz_next)) }

        // Flashcards (their card is not on this flavour's Practice tab): the deck of all topics shows a fact's word.
        val cards = start(Intent(game.context, FlashcardsActivity::class.java), FlashcardsActivity::class.java)
        tap(cards, cards.context.getString(StringRes.flashcards_start))
        assertTrue("deck: ${texts(cards)}", waitFor(cards) { texts(cards).any { it in facts } })
    }

    /** Opens the home's Practice tab, taps the game's button and starts the activity it opens. */
    private fun openFromPracticeTab(button: Int, game: Class<out Activity>, premium: Boolean = false): View {
        // The tab bar shows once the user has swiped a quote of the feed.
        SettingsManager.quoteSwiped = true
        val home = Robolectric.buildActivity(QuotesHomeActivity::class.java).setup().get()
        val root = layOut(home.window.decorView)
        // Billing (unpaid here) has answered by now: a paid user is one the test sets.
        if (premium) SettingsManager.setPremium(true)
        tap(root, home.getString(StringRes.practiceTitle))
        tap(root, home.getString(button))
        val next = shadowOf(home).nextStartedActivity
        assertEquals(game.name, next.component?.className)
        return start(next, game)
    }

    private fun start(intent: Intent, type: Class<out Activity>): View =
        layOut(Robolectric.buildActivity(type, intent).setup().get().window.decorView)

    /**
     * Checks the question on screen (a prompt and at least two labelled answers, one of them right) and picks the right
     * answer or a wrong one. A label is a fact's word, or for a word shown as the prompt, a fact's text; the right one
     * belongs to the fact that the prompt shows (whole, with its word blanked, or its word).
     */
    private fun answer(root: View, right: Boolean) {
        assertTrue("no answers: ${texts(root)}", waitFor(root) { labels(root).size >= 2 })
        val shown = normalized(root)
        val labels = labels(root)
        assertTrue("unlabelled answers: $labels", labels.all { it.isNotBlank() })
        val rightOnes = labels.filter { label ->
            val fact = facts[label]
            if (fact != null) fact in shown || blanked(fact, label) in shown
            else facts.any { (word, text) -> text == label.normalize() && word in shown }
        }
        assertEquals("the right answer among $labels for $shown", 1, rightOnes.size)
        tap(root, labels.first { (it in rightOnes) == right })
    }

    private fun blanked(fact: String, word: String) =
        fact.replace(Regex("\\b${Regex.escape(word)}\\b", RegexOption.IGNORE_CASE)) { "_".repeat(it.value.length) }

    /** The texts of the answer buttons (the clickable nodes below the prompt, as the quiz lays them out). */
    private fun labels(root: View): List<String> {
        val prompt = nodes(root, merged = false).firstOrNull { node -> texts(node).any { it.normalize().let { t -> t in facts || t in facts.values || '_' in t } } }
            ?: return nodes(root).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.top > root.height / 3 }
                .map { texts(it).joinToString(" ") }
        return nodes(root).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.top > prompt.boundsInRoot.bottom }
            .map { texts(it).joinToString(" ") }
    }

    private fun String.normalize() = replace(Regex("\\s+"), " ").trim()

    private fun normalized(root: View) = texts(root).map { it.normalize() }

    private fun tap(root: View, label: String) {
        assertTrue("no '$label' in ${texts(root)}", waitFor(root) { clickable(root, label) != null || scroll(root) })
        clickable(root, label)!!.config[SemanticsActions.OnClick].action!!.invoke()
        layOut(root)
    }

    private fun clickable(root: View, label: String) = nodes(root).firstOrNull {
        it.config.getOrNull(SemanticsActions.OnClick) != null && label in texts(it)
    }

    /** Scrolls the screen's list one step down, to a button below the fold; gives false, so the wait goes on. */
    private fun scroll(root: View): Boolean {
        val list = nodes(root).firstOrNull { it.config.getOrNull(SemanticsActions.ScrollBy) != null } ?: return false
        list.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 600f)
        return false
    }

    private fun texts(root: View): List<String> = nodes(root).flatMap { texts(it) }

    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun nodes(view: View, merged: Boolean = true): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(merged)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it), merged) }
        else -> emptyList()
    }

    /** Compose places new content when it draws, which this host does not: the screen's views are laid out again. */
    private fun layOut(root: View, steps: Int = 8): View {
        repeat(steps) {
            composeViews(root).forEach { it.requestLayout() }
            settle(1)
        }
        return root
    }

    private fun composeViews(view: View): List<View> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun waitFor(root: View, condition: () -> Boolean): Boolean {
        repeat(200) { if (condition()) return true; layOut(root, 1) }
        return condition()
    }
}
