/*
 * Gson request body naming the user, their current theme and the origin, with a count defaulting
 * to 10 and an optional list of past themes.
 */
package com.velmerel.themes

import com.google.gson.annotations.SerializedName

data class ThemesRequestBody(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("current_theme")
    val currentTheme: String,
    @SerializedName("origin")
    val origin: String,
    @SerializedName("n_themes_for_you")
    val nThemesForYou: Int = 10,
    @SerializedName("user_past_themes")
    val userPastThemes: List<String> = emptyList()
)
