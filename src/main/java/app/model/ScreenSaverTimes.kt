/*
 * Turns each screen saver refresh time into a duration phrase for the user's language by mapping
 * it to an ICU Measure and formatting that with the context's first locale.
 */
package app.model

import android.content.Context
import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import com.velmerel.model.ScreenSaverRefreshTime

/** The labels of the screen saver refresh times, in the device's language ("30 seconds", "1 minute"). */
object ScreenSaverTimes {

    fun getLabel(context: Context, time: ScreenSaverRefreshTime): String {
        // This when has no else branch, so a new refresh time will not compile until it gets a
        // measure here.
        val measure = when (time) {
            ScreenSaverRefreshTime.FifteenSeconds -> Measure(15, MeasureUnit.SECOND)
            ScreenSaverRefreshTime.ThirtySeconds -> Measure(30, MeasureUnit.SECOND)
            ScreenSaverRefreshTime.OneMinute -> Measure(1, MeasureUnit.MINUTE)
            ScreenSaverRefreshTime.TwoMinutes -> Measure(2, MeasureUnit.MINUTE)
            ScreenSaverRefreshTime.FiveMinutes -> Measure(5, MeasureUnit.MINUTE)
        }
        // locales[0] is the top-priority locale. WIDE writes the unit out in full instead of
        // abbreviating it.
        val locale = context.resources.configuration.locales[0]
        return MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.WIDE).format(measure)
    }
}
