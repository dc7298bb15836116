/*
 * Turns skin JSON text into a DesignTheme by parsing it into a JSON tree and passing each
 * top-level block through parseMap with a block-specific element parser, which drops any entry
 * whose parser returns null. parseHexColor backs the colour parser and is also public. The one
 * Json configuration serves both the tree parse and the decoding of onboarding themes.
 */
package app.theme2

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.graphics.Color
import com.velmerel.model.themes.Theme3
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Parses a theme skin JSON into a [DesignTheme].
 *
 * Every block is optional: a missing block becomes an empty map or null, and map entries whose
 * values cannot be parsed are skipped.
 */
object SkinParser {

    /**
     * isLenient relaxes the syntax parseToJsonElement accepts, and ignoreUnknownKeys only matters
     * when onboarding_themes is decoded into Theme3 objects.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    /** Matches size tokens such as `12.dp`, `50%` or `4.px`. */
    private val sizePattern = Regex("([\\d.]+)(\\.dp|%|\\.px)")

    /** Parses a skin JSON string. Throws when the text is not a JSON object. */
    fun parseSkin(text: String): DesignTheme {
        // Malformed text or a non-object root throws here, and SkinManager.loadSkin catches that
        // and falls back to no skin.
        val root = json.parseToJsonElement(text).jsonObject
        // A missing block becomes empty, but a block present with the wrong JSON type makes
        // jsonObject or jsonPrimitive throw, which fails the whole skin.
        return DesignTheme(
            name = root["name"]?.jsonPrimitive?.contentOrNull ?: "skin",
            colors = root["colors"]?.jsonObject?.parseMap(::parseColor) ?: emptyMap(),
            shapes = root["shapes"]?.jsonObject?.parseMap(::parseShape) ?: emptyMap(),
            borders = root["borders"]?.jsonObject?.parseMap { it.float() } ?: emptyMap(),
            typography = root["typography"]?.jsonObject?.parseMap(::parseTextStyle) ?: emptyMap(),
            fontFamily = root["font_family"]?.jsonPrimitive?.contentOrNull,
            illustrations = root["illustrations"]?.jsonObject?.parseMap { it.string() } ?: emptyMap(),
            version = root["version"]?.jsonPrimitive?.contentOrNull,
            // Onboarding-theme cards; decoding is best-effort and falls back to an empty list.
            onboardingThemes = root["onboarding_themes"]
                ?.let { runCatching { json.decodeFromJsonElement(ListSerializer(Theme3.serializer()), it) }.getOrNull() }
                ?: emptyList(),
        )
    }

    private fun parseColor(element: JsonElement): ModeColor? = when (element) {
        // JsonNull is itself a JsonPrimitive, so this branch has to stay above the primitive one.
        JsonNull -> null
        is JsonPrimitive -> parseHexColor(element.content)?.let { ModeColor(it, it) }
        is JsonObject -> {
            // Either mode may be absent, and for example {"light":"#FFFFFF"} yields white for both
            // light and dark.
            val light = (element["light"] as? JsonPrimitive)?.content?.let(::parseHexColor)
            val dark = (element["dark"] as? JsonPrimitive)?.content?.let(::parseHexColor)
            // The null check just above ensures at least one side is set, so each `!!` only reads
            // the side that exists.
            if (light == null && dark == null) null else ModeColor(lightValue = light ?: dark!!, darkValue = dark ?: light!!)
        }
        else -> null
    }

    /**
     * A bare number (or numeric string) rounds all four corners equally, so 8 gives
     * Rounded(8,8,8,8), while unrecognised strings give null and the entry is skipped.
     */
    private fun parseShape(element: JsonElement): ShapeSpec? = when (element) {
        is JsonPrimitive -> when {
            element.isString && element.content == "circle" -> ShapeSpec.Percent(50)
            element.isString && element.content == "rectangle" -> ShapeSpec.Rectangle
            else -> element.floatOrNull?.let { ShapeSpec.Rounded(it, it, it, it) }
        }
        is JsonObject -> {
            // percent wins over all, which wins over per-corner values, and an empty object yields
            // all corners 0.
            when {
                // A non-integer percent yields null rather than falling through to the next form.
                element["percent"] != null -> element["percent"]?.jsonPrimitive?.intOrNull?.let(ShapeSpec::Percent)
                element["all"] != null -> element["all"]?.jsonPrimitive?.floatOrNull?.let { ShapeSpec.Rounded(it, it, it, it) }
                else -> ShapeSpec.Rounded(
                    topStart = element["topStart"]?.jsonPrimitive?.floatOrNull ?: 0f,
                    topEnd = element["topEnd"]?.jsonPrimitive?.floatOrNull ?: 0f,
                    bottomEnd = element["bottomEnd"]?.jsonPrimitive?.floatOrNull ?: 0f,
                    bottomStart = element["bottomStart"]?.jsonPrimitive?.floatOrNull ?: 0f,
                )
            }
        }
        else -> null
    }

    /**
     * Parses a text-style override. `fontFamily` accepts three forms:
     *  - a weighted stack: `[{"font": "x", "weight": 300}, ...]`,
     *  - a single family name shared by every weight: `"fontFamily": "raygun"`,
     *  - or omitted.
     */
    private fun parseTextStyle(element: JsonElement): FontOverride? {
        if (element !is JsonObject) return null
        // A non-array fontFamily leaves families null, entries without a font are dropped, and a
        // missing weight defaults to 400.
        val families: List<CountedName>? = (element["fontFamily"] as? JsonArray)?.mapNotNull { item ->
            val obj = item as? JsonObject ?: return@mapNotNull null
            val name = obj["font"]?.jsonPrimitive?.contentOrNull ?: return@mapNotNull null
            CountedName(name = name, count = obj["weight"]?.jsonPrimitive?.intOrNull ?: FontWeight.Normal.weight)
        }
        // This is non-null only for a string fontFamily, so it and families are never both set.
        val singleFamily = element["fontFamily"].string()
        return FontOverride(
            fontSize = element["fontSize"]?.jsonPrimitive?.floatOrNull,
            fontWeight = element["fontWeight"]?.jsonPrimitive?.intOrNull,
            letterSpacingEm = element["letterSpacingEm"]?.jsonPrimitive?.floatOrNull,
            letterSpacing = element["letterSpacingSp"]?.jsonPrimitive?.floatOrNull,
            lineHeight = element["lineHeight"]?.jsonPrimitive?.floatOrNull,
            families = families,
            genericFamily = singleFamily,
        )
    }

    /** "#RRGGBB", "#AARRGGBB" or "unspecified" to a [Color]. */
    fun parseHexColor(text: String): Color? {
        // Only the prefix is checked, so any text starting with unspecified matches.
        if (text.startsWith("unspecified", ignoreCase = true)) return Color.Unspecified
        val hex = text.removePrefix("#")
        val argb = when (hex.length) {
            // Six digits get an opaque alpha, so #336699 becomes 0xFF336699, and non-hex text
            // makes toLongOrNull return null.
            6 -> hex.toLongOrNull(16)?.or(0xFF000000)
            8 -> hex.toLongOrNull(16)
            else -> null
        }
        // toInt keeps the low 32 bits, which are the ARGB value.
        return argb?.let { Color(it.toInt()) }
    }

    // accessors

    private fun JsonElement?.string(): String? = (this as? JsonPrimitive)?.takeIf { it.isString }?.content
    /**
     * Numeric strings also parse, since floatOrNull reads the primitive's content.
     */
    private fun JsonElement?.float(): Float? = (this as? JsonPrimitive)?.floatOrNull

    /**
     * Keys whose value fails to parse are omitted instead of mapped to null.
     */
    private fun <T> JsonObject.parseMap(parse: (JsonElement) -> T?): Map<String, T> =
        mapNotNull { (key, value) -> parse(value)?.let { key to it } }.toMap()
}
