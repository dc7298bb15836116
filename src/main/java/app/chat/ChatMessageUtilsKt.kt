/*
 * Derives display and share strings from a chat message according to its reply style, returning
 * null when a field that style needs is missing.
 */
package app.chat

val ChatMessage.shareLabel: String
    get() = "${text.orEmpty()} ${quote.orEmpty()} ${author.orEmpty()}"

val ChatMessage.displayTitle: String
    get() = when (contentType) {
        ReplyStyle.VERSE -> "Verse"
        ReplyStyle.PRAYER -> "Prayer"
        ReplyStyle.EXPLANATION -> "Explanation"
        ReplyStyle.GUIDANCE -> "Guidance"
        ReplyStyle.PLAIN -> when (origin) {
            ChatMessageKind.INTRO -> "Intro 1"
            ChatMessageKind.SUGGESTIONS -> "Intro 2"
            else -> "Plain chat message"
        }
    }

val ChatMessage.quoteWithAuthor: String?
    get() = when (contentType) {
        ReplyStyle.VERSE -> {
            // Both quote and author are required; if either is null, the whole property is null.
            val q = quote ?: return null
            val a = author ?: return null
            "$q\n-$a"
        }
        ReplyStyle.PRAYER -> quote
        ReplyStyle.EXPLANATION, ReplyStyle.GUIDANCE, ReplyStyle.PLAIN -> null
    }

/**
 * Puts the store link after a blank line following the content, and returns null for PLAIN
 * messages or when a required field is missing.
 */
fun ChatMessage.shareText(playStoreUrl: String = "https://play.google.com/store/apps/details?id=com.velmerel.facts"): String? = when (contentType) {
    ReplyStyle.VERSE -> {
        val q = quote ?: return null
        val a = author ?: return null
        "$q\n-$a\n\n$playStoreUrl"
    }
    ReplyStyle.PRAYER -> {
        val q = quote ?: return null
        "$q\n\n$playStoreUrl"
    }
    ReplyStyle.EXPLANATION, ReplyStyle.GUIDANCE -> {
        val t = text ?: return null
        "$t\n\n$playStoreUrl"
    }
    ReplyStyle.PLAIN -> null
}
