/*
 * Pairs a search query with its matching categories and quotes; getEmpty returns one shared
 * instance with blank criteria.
 */
package app.topics

import com.velmerel.model.Category

data class TopicsSearchResult(
    val criteria: String,
    val categories: List<Category?> = emptyList(),
    val quotes: List<Any?> = emptyList(),
) {

    companion object {

        private val EMPTY = TopicsSearchResult(criteria = "")

        fun getEmpty(): TopicsSearchResult = EMPTY
    }
}
