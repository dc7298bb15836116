/*
 * Builds descending price texts for a sale carousel and decides which sale creative to present,
 * keeping an impression counter in app preferences. buildPriceSteps computes evenly spaced prices
 * between the full and sale price and renders each one through formatPriceTemplate.
 * formatPriceTemplate copies the number format found in the sale text. presentCreative returns
 * null while isCarouselEnabled is false. Otherwise it increments the stored counter and wraps the
 * variant for a randomly chosen slot.
 */
package app.premium3

import androidx.core.content.edit

import app.utils.getAppPreferences2

import com.velmerel.managers.AppContextHolder

import kotlin.math.pow
import kotlin.math.roundToLong

object SaleCarouselManager {

    /**
     * Returns the price texts stepping down from [fullPrice] to [salePrice],
     * followed by the original [salePriceText].
     */
    fun buildPriceSteps(
        fullPrice: Long,
        salePrice: Long,
        salePriceText: String,
        steps: Int = 3,
    ): List<String> {
        // With no price drop to show, a non-positive full price or fewer than two steps, only the
        // sale text is returned, so the result is never empty.
        if (fullPrice <= salePrice || fullPrice <= 0 || steps < 2) {
            return listOf(salePriceText)
        }

        // Integer division truncates. Full 9990000, sale 4990000 and 3 steps give 8323334 and
        // 6656667; the sale text follows as the last step.
        val step1To2Values = (1 until steps).map { index ->
            fullPrice - (fullPrice - salePrice) * index / steps
        }
        // Each intermediate value is rendered with the sale text as its template, so every step
        // shares its currency sign and separators; the sale text itself is appended unchanged.
        return buildList {
            step1To2Values.forEach { add(formatPriceTemplate(salePriceText, it)) }
            add(salePriceText)
        }
    }

    /**
     * Replaces the first number in [template] with [micros] (millionths of a unit),
     * keeping the template's decimal and grouping separators.
     */
    fun formatPriceTemplate(template: String, micros: Long): String {
        // The match starts and ends with a digit and may hold dots, commas and whitespace in
        // between; a template with no digit is returned unchanged.
        val match = Regex("""\d[\d.,\s]*\d|\d""").find(template) ?: return template
        val numberToken = match.value.trim()
        val prefix = template.substring(0, match.range.first)
        val suffix = template.substring(match.range.last + 1)

        val decimalChar = numberToken.lastIndexOfAny(charArrayOf('.', ','))
        // A separator counts as decimal only if it occurs once and is followed by one or two digits
        val sepInsideNumber: Char? = if (decimalChar == -1) {
            null
        } else {
            val afterLen = numberToken.length - decimalChar - 1
            val isDec = afterLen in 1..2 && numberToken.count { it == numberToken[decimalChar] } == 1
            if (isDec) numberToken[decimalChar] else null
        }
        var fractionDigits = 0
        if (sepInsideNumber != null) fractionDigits = numberToken.length - decimalChar - 1

        // The grouping separator is the first dot or comma that is not the decimal one. In "1,499"
        // the comma has three digits after it, so it counts as grouping, and 2500000000 micros
        // becomes "2,500".
        val thousandsChar: Char? = run {
            for (i in numberToken.indices) {
                val ch = numberToken[i]
                if ((ch == '.' || ch == ',') && (sepInsideNumber == null || ch != sepInsideNumber)) return@run ch
            }
            null
        }

        // Worked example: template "$49.99" with 8323334 micros gives '.' as decimal with two
        // digits, scaled 832, whole 8 and fraction 32, so "$8.32".
        val amount = micros / 1_000_000.0
        val scaled = (amount * 10.0.pow(fractionDigits.toDouble())).roundToLong()
        val whole = (scaled / 10.0.pow(fractionDigits.toDouble()).toLong()).toString()
        val fracPart = if (fractionDigits > 0) {
            (scaled % 10.0.pow(fractionDigits.toDouble()).toLong()).toString().padStart(fractionDigits, '0')
        } else ""

        // Reversing, chunking by three and reversing again groups from the right, so "2500"
        // becomes "2,500".
        val formattedWhole = if (thousandsChar != null) {
            whole.reversed().chunked(3).joinToString(thousandsChar.toString()).reversed()
        } else whole

        val formattedNumber = if (sepInsideNumber != null) formattedWhole + sepInsideNumber + fracPart else formattedWhole
        return prefix + formattedNumber + suffix
    }

    /**
     * impressionIndex is the stored impression count including this presentation, so the first one
     * is 1.
     */
    data class Presentation(
        val creative: SaleVariant?,
        val impressionIndex: Int,
    )

    val isCarouselEnabled: Boolean get() = false

    fun presentCreative(random: () -> Int = { pickRandomSlot() }): Presentation? {
        if (!isCarouselEnabled) return null
        // The counter is read, incremented and written back before a slot is picked.
        val impressionIndex = prefs.getInt(impressionCountKey, 0) + 1
        prefs.edit { putInt(impressionCountKey, impressionIndex) }

        val slot = random()
        return Presentation(
            creative = SaleVariant.fromSlot(slot),
            impressionIndex = impressionIndex,
        )
    }

    /** Presents a creative picked at random among the slots. */
    fun presentRandom(): Presentation? = presentCreative()

    fun clearForcedSlot() {
        prefs.edit { remove(forcedSlotKey) }
    }

    /**
     * A null creative is stored as code 0.
     */
    fun saveForcedSlot(creative: SaleVariant?) {
        prefs.edit { putInt(forcedSlotKey, creative?.code ?: 0) }
    }

    fun getForcedCreative(): SaleVariant? = null

    /**
     * With slotCount() at 3, the default pick is 0, 1 or 2.
     */
    private fun pickRandomSlot(): Int = (0 until slotCount()).random()

    fun slotCount(): Int = 3

    /**
     * Preferences are fetched again on every access through getAppPreferences2.
     */
    private val prefs
        get() = getAppPreferences2(AppContextHolder.appContext)

    private const val impressionCountKey = "salePaywallCarouselRandom.impressionCount"
    private const val forcedSlotKey = "salePaywallCarouselRandom.forcedSlot"
}
