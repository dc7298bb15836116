package app.model

/** The reaction this name stands for; null or empty means None. */
fun String?.parseReaction(): ReactionType = parseReaction(this)

/** The label shown for the reaction. */
fun reactionLabel(type: ReactionType, context: android.content.Context): String = type.toLabel(context)
