/*
 * Formats prompt text by type: Default prompts lose trailing dots, while other types are cut to a
 * length limit.
 */
package app.model

fun Prompt.removeTrailingEllipsis(): String {
    return if (type == PromptType.Default) {
        prompt.replace(Regex("\\.{3,}$"), " ")
    } else {
        prompt
    }
}

fun Prompt.truncatePrompt(maxLength: Int = 25): String {
    return if (type == PromptType.Default) {
        prompt
    } else if (prompt.length > maxLength) {
        // With the default 25, a 30-character prompt keeps 22 characters plus "...", 25 in all.
        prompt.substring(0, maxLength - 3) + "..."
    } else {
        prompt
    }
}
