package com.velmerel.backup

import androidx.annotation.Keep
import com.velmerel.model.Placeholder
import java.util.Date

/** One quote of a backed-up collection: its id and text, its placeholder values and when it was added. */
@Keep
data class CollectionQuoteBackupItem(
    val id: String,
    val quote: String,
    val placeholders: List<Placeholder> = emptyList(),
    val createdAt: Date,
)
