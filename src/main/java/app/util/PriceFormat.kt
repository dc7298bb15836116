package app.util

import android.content.Context
import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import androidx.annotation.StringRes

/**
 * A billing period put into the text [formatRes], in the device's language: 1 and YEAR with a
 * "per %s" format give "per 1 year".
 */
fun formatPrice(context: Context, value: Int, unit: MeasureUnit, @StringRes formatRes: Int): String {
    val locale = context.resources.configuration.locales[0]
    val period = MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.WIDE).format(Measure(value, unit))
    return context.getString(formatRes, period)
}
