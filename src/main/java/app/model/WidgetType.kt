package app.model

import android.content.Context
import app.resources.StringRes

/** The kind of home screen widget, as the widget screens name it. */
typealias WidgetType = CategoryType

/** The name of the widget kind shown in the widget lists. */
fun CategoryType.label(context: Context): String = when (this) {
    CategoryType.standard -> context.getString(StringRes.widgetStandard)
    CategoryType.custom -> context.getString(StringRes.widgetCustom)
    CategoryType.fortuneCookie -> context.getString(StringRes.widgetFortuneCookie)
    CategoryType.streak -> context.getString(StringRes.widgetStreak)
    CategoryType.quiz -> context.getString(StringRes.widgetQuiz)
    CategoryType.wordOfDay -> context.getString(StringRes.widgetWordOfDay)
}
