package com.velmerel.content.sources

import com.google.gson.annotations.SerializedName
import com.velmerel.model.MoodNotes

/** One thing the user wrote about their mood, sent with a recommendations request. */
data class UserMoodInputRequestBody(
    @SerializedName("text") val text: String,
) {
    companion object {
        fun fromNotes(notes: MoodNotes): UserMoodInputRequestBody = UserMoodInputRequestBody(notes.text.trim())
    }
}
