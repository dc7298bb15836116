/*
 * Serializable navigation route whose only argument is a single string id.
 */
package quiz2

import kotlinx.serialization.Serializable

@Serializable
data class TestAnswersReviewNavigation(val id: String)
