/*
 * Turns a finished round into review rows. Each answer is matched to its question by index and
 * paired with the question's quote. Both quotes are wrapped with their current favorite and
 * collection flags before annotateQuotes processes each list. Rows come out in answer order.
 */
package journey.game

import com.velmerel.managers.CollectionsManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.QuoteHelper.annotateQuotes
import app.journey.Revisit
import app.model.QuoteState

class ReviewItemsLoader(
    private val revisit: Revisit,
) {
    suspend fun load(): List<ReviewRow> {
        val answers = revisit.answers
        val questions = revisit.round.questions
        // Each entry: picked quote (the correct one when nothing was picked), correct quote, answer result.
        val distorted =
            answers.mapNotNull { item ->
                val question = questions.getOrNull(item.questionIndex) ?: return@mapNotNull null
                Triple(
                    item.quote ?: question.quote,
                    question.quote,
                    item.correct,
                )
            }

        // The picked and correct lists are annotated separately. The indexing below relies on each
        // annotated list keeping the order and length of distorted.
        val firstStage =
            annotateQuotes(
                distorted.map { it.first }.map { buildState(it) },
            )
        val secondStage =
            annotateQuotes(
                distorted.map { it.second }.map { buildState(it) },
            )

        return distorted.mapIndexed { index, entry ->
            ReviewRow(
                picked = firstStage[index],
                correct = secondStage[index],
                isSuccess = entry.third,
            )
        }
    }

    /**
     * Queries both managers synchronously for each quote; load is called by the screen on the IO
     * dispatcher.
     */
    private fun buildState(quote: com.velmerel.model.UserQuote): QuoteState =
        quote.let {
            QuoteState(
                quote = it,
                isFavorite =
                    FavoritesManager.isFavorite(it),
                isInCollection =
                    CollectionsManager
                        .containsQuote(it),
            )
        }
}
