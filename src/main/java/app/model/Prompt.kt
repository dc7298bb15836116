/*
 * Holds a prompt's text with optional id, date and type.
 */
package app.model

data class Prompt (
    val id: String? = null,
    val type: PromptType = PromptType.Default,
    val prompt: String,
    val date: String? = null
)
