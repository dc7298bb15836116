/*
 * Supplies four sample vocabulary states built from one template quote, each copy with its own
 * random id, covering every combination of the two boolean flags.
 */
package app.view.components

import com.velmerel.model.UserQuote
import model.VocabularyState
import java.util.UUID

object QuoteSamples {
    /**
     * The list never contains "facts", so the else branch always supplies the template.
     */
    private val template: UserQuote = if (listOf("vocabulary", "silbo").contains("facts")) {
        UserQuote(
            quote = "assiduous @ (adj.) hard-working, diligent @ (An assiduous student is likely to finish college in less than four years.)",
        )
    } else {
        UserQuote(quote = "This is a false false quote", id = UUID.randomUUID().toString())
    }

    /**
     * The template is declared above, so it is already set when these copies are made.
     */
    private val quotes: List<VocabularyState> = listOf(
        VocabularyState(createRandomCopy(), false, false),
        VocabularyState(createRandomCopy(), true, false),
        VocabularyState(createRandomCopy(), false, true),
        VocabularyState(createRandomCopy(), true, true)
    )

    private val correctQuotes: List<VocabularyState> = quotes.mapIndexed { index, _ ->
        VocabularyState(
            UserQuote(
                quote = "Correct answer for item $index",
                id = UUID.randomUUID().toString()
            ),
            false,
            false
        )
    }

    /**
     * Keeps the template text but swaps in a fresh id for each copy.
     */
    private fun createRandomCopy() = template.copy(id = UUID.randomUUID().toString())

    fun getQuotes() = quotes
}
