package com.velmerel.model

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import app.model.CollectionType
import com.velmerel.facts.R
import java.io.Serializable

/**
 * A content category (topic). Content categories are keyed by their slug, built-in collections
 * (favorites, own, past quotes, user collections) by their collection id; id and slug name the
 * same key, as do name and title.
 */
@Keep
@kotlinx.serialization.Serializable
data class Category(
    var id: String = "",
    var name: String? = null,
    var isSelected: Boolean = false,
    var slug: String = "",
    var title: String? = null,
    val free: Boolean = false,
    val pro: Boolean = !free,
    val type: String? = null,
    val emoji: String? = null,
    val createdAt: Long? = null,
    val isNew: Boolean = false,
    val isEditable: Boolean = false,
    val isLocked: Boolean = false,
    val isPurchased: Boolean = false,
    val realmId: String? = null,
) : Serializable {

    var isReminderSelected: Boolean = false

    var isOwnMixSelected: Boolean = false

    init {
        if (id.isEmpty()) id = slug
        if (slug.isEmpty()) slug = id
        if (title == null) title = name
        if (name == null) name = title
    }

    /** Built for the reminders pickers: the flag marks the category as chosen for reminders. */
    constructor(id: String, name: String?, reminderSelected: Boolean) : this(id = id, name = name) {
        isReminderSelected = reminderSelected
    }

    /** Built for the own-mix pickers: the flag marks the category as part of the user's mix. */
    constructor(id: String, ownMixSelected: Boolean, name: String?) : this(id = id, name = name) {
        isOwnMixSelected = ownMixSelected
    }

    /** A category is free when it is flagged free or is not marked as a pro category. */
    val isFree: Boolean
        get() = free || !pro

    /** Flips the selection, so a tap selects or unselects the category. */
    fun changeSelected() {
        isSelected = !isSelected
    }

    @DrawableRes
    fun iamCardIcon(): Int = when {
        isFavorites -> R.drawable.ic_favorite
        id == CollectionType.Collections.id || id.startsWith("collection_") -> R.drawable.ic_collection
        else -> R.drawable.ic_iam
    }

    companion object {
        private const val serialVersionUID = 1L

        /** A user collection shown as a category; with a context the localized title is used. */
        @JvmStatic
        @JvmOverloads
        fun fromCollection(collection: Collection, context: Context? = null): Category =
            Category(
                id = collection.id,
                name = collection.name,
                title = context?.let { collection.title(it) } ?: collection.name,
            )
    }
}

val Category.isFavorites: Boolean
    get() = id == CollectionType.Favorites.id

val Category.isOwn: Boolean
    get() = id == CollectionType.Own.id

/** Built-in entries (favorites, own quotes, past quotes and user collections) stay pinned and unlocked. */
val Category.isPinned: Boolean
    get() = isFavorites || isOwn || id == CollectionType.PastQuotes.id ||
        id == CollectionType.Collections.id || id.startsWith("collection_")
