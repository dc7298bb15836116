package app.topics

import app.model.CollectionType
import app.resources.StringRes

/** The user's own lists shown on the Topics screen: the list each opens and its title. */
enum class CollectionNormalizer(val type: CollectionType, val title: Int) {
    Own(CollectionType.Own, StringRes.own_quotes),
    Collections(CollectionType.Collections, StringRes.collections),
    Favorites(CollectionType.Favorites, StringRes.favorites),
    ReframingThoughts(CollectionType.ReframeThougts, StringRes.reframe_welcome_title),
}
