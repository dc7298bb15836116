/*
 * Serializable record of one quiz run: total and success counts, its date, and an id defaulting to
 * a random UUID.
 */
package quiz2

import java.time.LocalDate
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.view.quiz.QuizSummary")
data class QuizSummary(
    val id: String = UUID.randomUUID().toString(),
    val total: Int,
    val success: Int,
    @Serializable(with = LocalDateSerializer::class)
    val date: LocalDate
)
