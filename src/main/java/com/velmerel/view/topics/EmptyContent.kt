/*
 * Maps a navigation source string to the title, text and icon ids and the close-button flag of an
 * empty-state screen, so each entry point gets its own wording while unknown sources share one
 * default.
 */
package com.velmerel.view.topics

import app.resources.StringIds
import app.resources.StringRes

data class EmptyContent(
    val title: Int,
    val text: Int,
    val icon: Int,
    val showsClose: Boolean
) {
    companion object {
        /**
         * "fromMixSelector" and "fromOwn" share one entry. Any other value, null included, falls
         * to the default branch, which is the only one with showsClose false; for example
         * "fromMenu" or "fromReframingThoughts" get the generic empty title and text with no close
         * button.
         */
        fun forSource(source: String?): EmptyContent =
            when (source) {
                "fromCollection" -> EmptyContent(
                    title = StringRes.collectionEmptyTitle,
                    text = StringRes.collectionEmptyText,
                    icon = StringIds.collectionEmptyIcon,
                    showsClose = true
                )

                "fromFavorites" -> EmptyContent(
                    title = StringRes.favoritesEmptyTitle,
                    text = StringRes.emptyText,
                    icon = StringIds.favoritesEmptyIcon,
                    showsClose = true
                )

                "fromSelector" -> EmptyContent(
                    title = StringRes.emptyTitle,
                    text = StringRes.emptyText,
                    icon = StringIds.emptyIcon,
                    showsClose = true
                )

                "fromMixSelector", "fromOwn" -> EmptyContent(
                    title = StringRes.emptyTitle,
                    text = StringRes.ownEmptyText,
                    icon = StringIds.emptyIcon,
                    showsClose = true
                )

                else -> EmptyContent(
                    title = StringRes.emptyTitle,
                    text = StringRes.emptyText,
                    icon = StringIds.emptyIcon,
                    showsClose = false
                )
            }
    }
}
