package app.model

import android.content.Context
import app.resources.StringRes

fun ReactionType.toLabel(context: Context): String {
    // Every other type shares one generic label.
    return when (this) {
        ReactionType.None -> context.getString(StringRes.reaction_none)
        ReactionType.Like -> context.getString(StringRes.reaction_like)
        else -> context.getString(StringRes.reaction_other)
    }
}

// Parses a reaction name into ReactionType; null or empty means None
fun parseReaction(s: String?): ReactionType {
    // Names must match a constant exactly; unknown names throw IllegalArgumentException.
    return ReactionType.valueOf((s ?: "").ifEmpty { "None" })
}
