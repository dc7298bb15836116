/*
 * Returns exactly ten quotes, or null for fewer than five: ten distinct ones when there are
 * enough, otherwise ten random draws with repeats.
 */
package app.flashcards

import com.velmerel.model.UserQuote

object WordSampler {
    fun pickSample(uniqueWords: List<UserQuote>): List<UserQuote>? {
        if (uniqueWords.size < 5) return null
        val source = uniqueWords.shuffled()
        val list = if (source.size >= 10) {
            source.take(10)
        } else {
            List(10) { source.random() }
        }
        return list
    }
}
