package com.velmerel.managers

import com.velmerel.model.Category

/** The topics the user reads, as the topic selector saves them (the own mix of categories). */
object TopicsManager {

    /** Saves [topics] as the own mix, replacing any single selected category. */
    fun selectTopics(topics: List<Category>) = CategoryManager.updateOwnMix(topics)

    /** Makes the saved selection the one read: an empty selection falls back to the default topic. */
    fun applySelection() = CategoryManager.refreshOwnMix()
}
