/*
 * Holds one home-screen widget's settings as an immutable record that can be serialized or passed
 * through a Parcel. Derived getters resolve stored slugs and ids into categories, themes and a
 * quote through ContentManager and the ThemesRepository service. Label helpers turn enum and
 * interval settings into localized strings, and shouldRefreshWidget compares the time since the
 * last update with the interval. writeToParcel and ParcelCreator must keep the same field order,
 * because the Parcel carries no field names.
 */
package com.velmerel.model

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.model.CategoryType
import app.model.Priority
import app.model.RevealState
import app.quote.model.ThemeDetail
import app.quote.model.ThemeSelection
import app.quote.model.selectionsOf
import app.resources.StringRes
import app.themes2.DefaultTheme
import app.themes2.ThemesRepository
import app.widgets.LegacyThemeDataModel
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.ContentManager
import com.velmerel.managers.WidgetManager
import kotlinx.serialization.Serializable
import widget.theme.WidgetThemeResolver

@Serializable @Keep
data class Widget(
    val id: Int,
    val type: CategoryType,
    val name: String = "",
    val txtSize: Priority = Priority.medium,
    val updateTime: Int = 1000 * 60 * 30,
    val categories: List<String> = listOf(),
    val themeSelected: ThemeSelection = ThemeSelection.Single(DefaultTheme.get().id),
    val quoteId: String? = null,
    val widgetDateUpdate: Long = 0,
    val actions: String = "None",
    val theme: LegacyThemeDataModel? = null,
    val fortuneCookieState: RevealState? = null,
    val fortuneCookieLastResetDate: Long? = null,
    val showBorder: Boolean = false
) : Parcelable {
    /**
     * Slugs that ContentManager cannot resolve are dropped. If none resolve, including when
     * categories is empty, the default category is used, or an empty list if there is none.
     */
    val categoriesWidget: List<Category> get() {
        if (!ContentManager.isInitialized()) return emptyList()

        val cat = mutableListOf<Category>()
        for (request in categories) {
            ContentManager.getCategoryBySlug(request)?.let {
                cat.add(it)
            }
        }
        return cat.ifEmpty {
            listOfNotNull(ContentManager.fetchDefaultCategory())
        }
    }

    fun getSizeName(context: Context) = when(txtSize) {
        Priority.low -> context.getString(StringRes.sizeLow)
        Priority.high -> context.getString(StringRes.sizeHigh)
        else -> context.getString(StringRes.sizeMedium)
    }

    /**
     * An interval matching no listed option, for example 45 minutes, is shown with the half-hour
     * label rather than with no label.
     */
    fun getTimeName(context: Context) = WidgetManager.buildRefreshIntervals(context).find { it.value == updateTime }?.name ?: WidgetManager.getHalfHourInterval(context).name

    fun getWidgetName(context: Context) = if (name.isEmpty()) when (type) {
        CategoryType.standard -> context.getString(StringRes.widgetStandard)
        CategoryType.custom -> context.getString(StringRes.widgetCustom)
        CategoryType.fortuneCookie -> context.getString(StringRes.widgetFortuneCookie)
        CategoryType.streak -> context.getString(StringRes.widgetStreak)
        CategoryType.quiz -> context.getString(StringRes.widgetQuiz)
        CategoryType.wordOfDay -> context.getString(StringRes.widgetWordOfDay)
    } else name

    /**
     * Takes the first id in the selection that the repository knows. forEach is inline, so the
     * inner return exits the getter itself; if no id matches, the default theme is returned.
     */
    val widgetPreview: ThemeDetail get() {
        val themesRepository= AppContextHolder.services[ThemesRepository::class]?.value
        val repo = themesRepository as ThemesRepository
        themeSelected.selectionsOf().forEach { id ->
            repo.getThemeById(id)?.let { return it }
        }
        return DefaultTheme.get()
    }

    val widgetQuote get() = ContentManager.getUserQuote(quoteId ?: "")

    suspend fun getWidgetTheme(): ThemeDetail = WidgetThemeResolver().resolveWidgetTheme(this)

    /**
     * With updateTime 1,800,000, an update 600,000 ms ago gives false and one 2,400,000 ms ago
     * gives true. An updateTime of 0 always gives false.
     */
    fun shouldRefreshWidget(): Boolean {
        val elapsed = System.currentTimeMillis() - widgetDateUpdate
        if (elapsed < 0) return updateTime != 0  // A negative elapsed time means the clock was moved backwards
        return (updateTime) != 0 && (elapsed > updateTime)
    }

    companion object {
        /**
         * Matches substrings of the provider class name in order, and the first match wins. A
         * missing widget info or provider makes className null, which falls through to standard.
         */
        fun getWidgetType(appWidgetManager: AppWidgetManager, widgetId: Int): CategoryType {
            val className = appWidgetManager.getAppWidgetInfo(widgetId)?.provider?.className
            return when {
                className?.contains("CustomQuotesWidget") == true -> CategoryType.custom
                className?.contains("FortuneCookieWidget") == true -> CategoryType.fortuneCookie
                className?.contains("StreaksWidget") == true -> CategoryType.streak
                className?.contains("QuizWidget") == true -> CategoryType.quiz
                className?.contains("WordOfDayWidget") == true -> CategoryType.wordOfDay
                else -> CategoryType.standard
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Widget> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<Widget> {
        /**
         * Reads values in exactly the order writeToParcel writes them. Enums are rebuilt by name,
         * and each nullable field is preceded by a 0 or 1 flag that decides whether its value
         * follows.
         */
        override fun createFromParcel(parcel: Parcel) = Widget(
            parcel.readInt(),
            CategoryType.valueOf(parcel.readString()!!),
            parcel.readString()!!,
            Priority.valueOf(parcel.readString()!!),
            parcel.readInt(),
            parcel.createStringArrayList()!!,
            parcel.readParcelable(Widget::class.java.classLoader)!!,
            parcel.readString(),
            parcel.readLong(),
            parcel.readString()!!,
            if (parcel.readInt() == 0) null else LegacyThemeDataModel.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else RevealState.valueOf(parcel.readString()!!),
            if (parcel.readInt() != 0) parcel.readLong() else null,
            parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<Widget>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(type.name)
        dest.writeString(name)
        dest.writeString(txtSize.name)
        dest.writeInt(updateTime)
        dest.writeStringList(categories)
        dest.writeParcelable(themeSelected, flags)
        dest.writeString(quoteId)
        dest.writeLong(widgetDateUpdate)
        dest.writeString(actions)
        // Writes a 0 or 1 presence flag, and the theme's own fields follow only after a 1; the
        // same pattern is used for the two fields after it.
        theme.let {
            if (it == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
        fortuneCookieState.let {
            if (it == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                dest.writeString(it.name)
            }
        }
        fortuneCookieLastResetDate.let {
            if (it == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                dest.writeLong(it)
            }
        }
        // The Boolean travels as 1 or 0 and is read back as true for any nonzero value.
        dest.writeInt(if (showBorder) 1 else 0)
    }
}
