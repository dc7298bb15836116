/*
 * Immutable UI state for the reframe prompts screen: the input text, the saved prompts, four
 * dialog, loading and sheet visibility flags, and a character cap that defaults to 250.
 */
package app.reframe

import app.model.Prompt

data class ReframeThoughtsPromptsState(
    val text: String = "",
    val prompts: List<Prompt> = emptyList(),
    val showShortPromptDialog: Boolean = false,
    val showReframeThoughtsLoading: Boolean = false,
    val showHourlyLimitSheet: Boolean = false,
    val showErrorSheet: Boolean = false,
    val maxChars: Int = 250,
)
