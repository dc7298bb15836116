package com.velmerel.managers.muted

/**
 * No key (quotes, or entities whose type isn't "muted") counts as muted.
 */
val MuteSource.isMuted: Boolean get() = muteKey?.let { MutedContentTags.isPlainText(it) } ?: true

val MuteSource.muteKey: String?
    get() =
        when (this) {
            is MuteSource.EntitySource -> entity.content.takeIf { entity.type == "muted" }
            is MuteSource.WordSource -> word
            is MuteSource.QuoteSource -> null
        }

@JvmName("muteKeyOf")
fun getMuteKey(source: MuteSource): String? = source.muteKey

/** The muted-words list shows plain muted terms and quotes; topic and author tags are not listed. */
fun MuteSource.isDisplayable(): Boolean = isMuted

/** The term a deletion is logged under; quotes have none. */
fun MuteSource.muteSourceIdOrNull(): String? = muteKey
