package com.velmerel.model

import androidx.annotation.Keep
import java.io.Serializable
import java.util.Date

/**
 * A mood entry: the mood word and type ("positivemood" / "negativemood") the user picked, the
 * categories chosen for it, and when it was saved.
 */
@Keep
data class Mood(
    var moodId: String = "",
    var word: String = "",
    var type: String = "",
    var categories: ArrayList<Category> = ArrayList(),
    var dateCreated: Date? = null,
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
