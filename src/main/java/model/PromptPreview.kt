package model

import app.model.Prompt
import app.model.truncatePrompt

/** The text a prompt row shows: a user prompt cut to 25 characters, a default prompt in full. */
fun Prompt.previewText(): String = truncatePrompt()
