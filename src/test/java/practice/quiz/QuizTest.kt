package practice.quiz

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.velmerel.RoomProvider
import com.velmerel.managers.CategoryManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quiz2.AnswerStatus

@RunWith(RobolectricTestRunner::class)
class QuizTest {
    /** The practice quiz screen's view model over the topic the user follows, once its questions are built. */
    private fun quiz(): QuizScreenViewModel {
        CategoryManager.saveOwnMixIds(listOf("nature"))
        val quiz = QuizScreenViewModel(SavedStateHandle())
        repeat(200) {
            if (quiz.uiState.value.pages.isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
        }
        return quiz
    }

    @Test
    fun aQuizOfTheShippedContentAsksItsQuotesWithOneRightAnswerEach() {
        val shipped = RoomProvider.getContentDatabase().getMediaDao().getAllQuotesForLanguage("en").map { it.quote }
        val pages = quiz().uiState.value.pages
        assertTrue(pages.isNotEmpty())
        pages.forEach { page ->
            assertTrue(page.definition.quote in shipped)
            assertEquals("right answers in $page", 1, page.options.count { it.quote == page.definition })
        }
    }

    @Test
    fun answeringEachQuestionRightMarksItRightAndFinishesTheQuiz() {
        val quiz = quiz()
        repeat(quiz.uiState.value.pages.size) {
            val page = quiz.uiState.value.pages[quiz.uiState.value.current]
            quiz.onAnswerSelected(page.options.indexOfFirst { it.quote == page.definition })
            assertEquals(AnswerStatus.Success, quiz.uiState.value.pages[quiz.uiState.value.current].answer?.status)
            quiz.advanceQuestion()
        }
        assertTrue(quiz.uiState.value.finishQuiz)
    }

    @Test
    fun questionsAlsoOfferWrongAnswersFromTheirTopics() {
        // Wrong answers are other quotes of the question's topics, those not used yet in the quiz first; the first
        // question has them all to pick from.
        val first = quiz().uiState.value.pages.first()
        assertTrue("only the answer: $first", first.wrongOptions.isNotEmpty())
    }
}
