/*
 * Holds the subtitle string resources and row lists for a muted-content screen, and reports
 * whether any topic rows exist.
 */
package app.mute.ui

import app.resources.StringRes

data class MutedContentState(
    val topicsSubtitle: Int = StringRes.w9,
    val advancedSubtitle: Int = StringRes.o9,
    val topicRows: List<Any> = emptyList(),
    val navigationRows: List<Any> = emptyList()
) {
    fun hasTopicRows(): Boolean = topicRows.isNotEmpty()
}
