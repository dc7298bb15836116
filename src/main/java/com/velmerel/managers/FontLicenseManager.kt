/*
 * Reads font license data and the OFL text from app assets on the IO dispatcher. loadFontLicenses
 * parses licenses/fonts.json and keeps the entries for the "facts" flavor or for fonts found under
 * theme_fonts. A failed asset read is logged and treated as absent, so it yields an empty list or
 * empty text, but a parse error from parseLicenses propagates to the caller.
 */
package com.velmerel.managers

import android.content.Context
import com.velmerel.Quotes
import app.json.getDefaultJsonFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import app.utils.logErrorDefaults

object FontLicenseManager {

    // Keeps licenses meant for the flavor or covering at least one bundled theme font.
    fun filterLicenses(
        licenses: List<FontLicense>,
        flavor: String,
        themeFontFiles: Set<String>
    ): List<FontLicense> = licenses.filter { license ->
        flavor in license.uiFlavors || license.fonts.any { it in themeFontFiles }
    }

    suspend fun loadFontLicenses(): List<FontLicense> = withContext(Dispatchers.IO) {
        // If listing fails or returns null, the font set is empty, so only flavor matches survive.
        val themeFontFiles = runCatching {
            getContext().assets.list("theme_fonts")
        }.getOrNull().orEmpty().toSet()

        val jsonText = readAssetText("licenses/fonts.json")
        val allLicenses = jsonText?.let(::parseLicenses).orEmpty()

        filterLicenses(
            licenses = allLicenses,
            flavor = "facts",
            themeFontFiles = themeFontFiles
        )
    }

    suspend fun loadOflText(): String = withContext(Dispatchers.IO) {
        formatLicenseText(readAssetText("licenses/OFL.txt").orEmpty())
    }

    private fun getContext(): Context = Quotes.getInstance()

    private fun readAssetText(path: String): String? =
        runCatching {
            getContext().assets.open(path).use { inputStream ->
                inputStream.readBytes().decodeToString()
            }
        }.onFailure(Throwable::logErrorDefaults).getOrNull()

    fun parseLicenses(json: String): List<FontLicense> {
        // Sorting on the lowercased name ignores case, e.g. "abel" comes before "Bitter".
        return getDefaultJsonFormat()
            .decodeFromString<List<FontLicense>>(json)
            .sortedBy { it.name.lowercase() }
    }

    // Joins wrapped lines into paragraphs; an all-caps first line of a paragraph stays as its heading.
    fun formatLicenseText(text: String): String {
        // CRLF is normalized first so the blank-line split also matches Windows line endings.
        return text.replace("\r\n", "\n")
            .trim()
            .split(Regex("\n\\s*\n"))
            .map { paragraph ->
                val lines = paragraph
                    .lines()
                    .map(String::trim)
                    .filter { it.isNotEmpty() && it.any { char -> char != '-' } }

                // For example, "PREAMBLE" above two text lines becomes a heading plus one joined
                // body line, while a lone "PREAMBLE" is kept as body.
                val heading = lines.firstOrNull()
                    ?.takeIf { line -> line.any(Char::isLetter) && line == line.uppercase() && lines.size > 1 }
                val body = (if (heading == null) lines else lines.drop(1))
                    .joinToString(" ")
                    .ifEmpty { null }

                // A paragraph made only of dash lines gives no heading and no body, so it ends up
                // empty and the filter below removes it.
                listOfNotNull(heading, body).joinToString("\n")
            }
            .filter { it.isNotEmpty() }
            .joinToString("\n\n")
    }
}
