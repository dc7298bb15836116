package app.themes2

import app.model.FontScale
import app.quote.model.ThemeDetail
import com.velmerel.model.themes.Theme3

/**
 * The theme bundled with the app (the default deck of DefaultThemes), used wherever no theme is
 * chosen yet or a chosen one cannot be found. Callers name it in several ways; every accessor
 * returns the same instance, except [create], which returns a copy.
 */
object DefaultTheme {
    @JvmField
    val theme: ThemeDetail = ThemeDetail(
        id = "e12ed956-f2d7-408f-b938-e7343b54128f",
        name = "default-facts",
        font = "Plusjakartasans-Medium",
        fontFile = "plusjakartasans_medium.otf",
        textColor = "#000000FF",
        // The bundled theme's size step, M (DefaultThemes' deck).
        textSize = FontScale.M.value,
        alignment = "center",
        capitalization = "capitalized",
        backgroundType = "image",
        createdAt = "",
        hasAudio = false,
        isEligibleForFree = true,
    )

    /** The default as a catalogue entry, with the background colour of the default theme. */
    private val filter: Theme3 = Theme3(
        id = theme.id,
        name = theme.name,
        backColor = "#D5DBEFFF",
        averageColor = "#D5DBEFFF",
        isAvailableForFree = true,
    )

    val defaultTheme: ThemeDetail get() = theme

    fun get(): ThemeDetail = theme

    fun theme(): ThemeDetail = theme

    fun defaultTheme(): ThemeDetail = theme

    fun getDefault(): ThemeDetail = theme

    fun getTheme(): ThemeDetail = theme

    fun getEntry(): ThemeDetail = theme

    /** A fresh copy, for callers that keep and change their own instance. */
    fun create(): ThemeDetail = theme.copy()

    fun getFilter(): Theme3 = filter

    fun getInstance(): DefaultTheme = this

    /** Ids of the themes the app holds offline from the start: the default theme. */
    fun getOfflineIds(): List<String> = listOf(theme.id)
}
