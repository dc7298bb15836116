/*
 * Category game fields, plus a fixed list that pairs four category slugs with their icon
 * resources.
 */
package quiz2

import app.resources.StringIds

data class CategoryGame(
    val title: String,
    val icon: Int,
    val slug: String,
    val eventName: String
) {
    companion object {
        val categories = listOf(
            "emotions" to StringIds.emotionsIcon,
            "society" to StringIds.societyIcon,
            "sexology" to StringIds.sexologyIcon,
            "business" to StringIds.businessIcon,
        )
    }
}
