/*
 * Two fixed feed sources, each pairing a string key with categories.
 */
package app.content.model

sealed class FeedSource(val key: String, val categories: List<String>) {
    class MainFeed(categories: List<String>) : FeedSource("mainFeed", categories)
    data object Onboarding : FeedSource("onboarding", emptyList())
}
