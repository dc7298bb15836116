package com.velmerel.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * A quote ready to show: its text and author, an optional link and date, and for vocabulary
 * content the word with its part of speech, definition and example.
 */
@Keep
class Quote(
    var text: String = "",
    var author: String? = "",
) : Serializable {
    var id: String = ""
    var link: String = ""
    var date: String = ""
    var word: String = ""
    var partOfSpeech: String = ""
    var definition: String = ""
    var example: String = ""

    override fun toString(): String = if (author.isNullOrEmpty()) text else "$text\n$author"

    companion object {
        private const val serialVersionUID = 1L
    }
}
