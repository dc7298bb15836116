/*
 * Builds a themed header with a large bold count, a label line and a smaller message. Each block
 * applies spans only to the text it appends, using the theme typeface. The result is frozen into
 * an immutable SpannedString.
 */
package ui.spans

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import app.quote.model.ThemeDetail
import app.quote.model.getTypeface
import app.resources.StringRes
import app.ui.views.StyledTypefaceSpan

class StyledTitleBuilder(private val count: Int, private val label: String?) {

    /**
     * Each block reads the builder's length before appending and spans from there to the new
     * length, so its spans never touch earlier text.
     */
    fun buildHeaderText(context: Context, themeLoad: ThemeDetail): CharSequence {
        val spannableStringBuilder = SpannableStringBuilder()

        //Add count
        spannableStringBuilder.apply {
            val typeface = themeLoad.getTypeface()

            val typefaceSpan = StyledTypefaceSpan("", typeface)
            var spanStart = length
            val relativeSizeSpan = RelativeSizeSpan(3F)
            spanStart = length
            val boldSpan = StyleSpan(Typeface.BOLD)
            spanStart = length
            // For a count of 12, "12" fills 0 to 2 and gets bold, triple size and the theme
            // typeface.
            append(count.toString())
            // INCLUSIVE_EXCLUSIVE keeps text appended at a span's end outside it, so the next
            // append starts unstyled.
            setSpan(boldSpan, spanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(relativeSizeSpan, spanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(typefaceSpan, spanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        // Unstyled break that puts the label on its own line.
        spannableStringBuilder.append('\n')

        //Add label
        spannableStringBuilder.apply {
            val typeface = themeLoad.getTypeface()

            val typefaceSpan = StyledTypefaceSpan("", typeface)
            var spanStart = length
            val relativeSizeSpan = RelativeSizeSpan(1F)
            spanStart = length
            append(context.getString(StringRes.countLabel))
            setSpan(relativeSizeSpan, spanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(typefaceSpan, spanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        spannableStringBuilder.apply {
            val relativeSizeSpan = RelativeSizeSpan(1.5F)
            var spanStart = length

            // Only this line break takes the 1.5 scale; the label and message keep their own
            // sizes.
            append('\n')

            setSpan(relativeSizeSpan, spanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        //Add message
        spannableStringBuilder.apply {
            val typeface = themeLoad.getTypeface()

            var typefaceSpan = StyledTypefaceSpan("", typeface)
            var spanStart = length
            val relativeSizeSpan = RelativeSizeSpan(.7F)
            spanStart = length
            // Message at 0.7 of the base size, in the theme typeface.
            append(context.getString(StringRes.countMessage))
            setSpan(relativeSizeSpan, spanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(typefaceSpan, spanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        // Copies the builder into an immutable string so callers cannot change its spans.
        return SpannedString(spannableStringBuilder)
    }
}
