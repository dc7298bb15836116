/*
 * Describes a practice session: a customize flag, category slugs, a theme selection and a timer
 * mode. It supports kotlinx serialization and a hand-written Parcelable, whose writer and CREATOR
 * must keep the same field order. Derived properties turn the slugs and the selection into
 * categories and a theme, falling back to defaults.
 */
package com.velmerel.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.ThemeManager

import app.model.PracticeTypeSerializer

import app.quote.model.ThemeDetail
import app.quote.model.ThemeSelection
import app.quote.model.selectionsOf

import app.themes2.DefaultTheme
import app.themes2.ThemesRepository

import kotlinx.serialization.Serializable

import practice.TimerMode

@Keep
@Serializable
data class PracticeConfiguration(
    val customizePractice: Boolean = false,
    val categories: List<String> = emptyList(),
    val themeSelection: ThemeSelection = ThemeSelection.Single(DefaultTheme.get().id),
    @Serializable(with = PracticeTypeSerializer::class)
    val practiceType: TimerMode = TimerMode.Quick,
) : Parcelable {

    companion object {
        /**
         * Builds from stored user state, using the own category mix and the saved theme selection,
         * but is never customized and always uses Quick mode.
         */
        fun createDefault(): PracticeConfiguration =
            PracticeConfiguration(
                customizePractice = false,
                categories = CategoryManager.getOwnMix(),
                themeSelection = ThemeManager.loadSelection(),
                practiceType = TimerMode.Quick
            )

        @JvmField
        val CREATOR = object : Parcelable.Creator<PracticeConfiguration> {
            // Reads fields in the exact order writeToParcel writes them. A mismatched parcel makes
            // the non-null assertions or valueOf throw.
            override fun createFromParcel(parcel: Parcel) = PracticeConfiguration(
                customizePractice = parcel.readInt() != 0,
                categories = parcel.createStringArrayList()!!,
                themeSelection = parcel.readParcelable(PracticeConfiguration::class.java.classLoader)!!,
                practiceType = TimerMode.valueOf(parcel.readString()!!)
            )

            override fun newArray(size: Int) = arrayOfNulls<PracticeConfiguration>(size)
        }
    }

    val practiceTypeName: String
        get() = practiceType.name

    /**
     * Unknown slugs are dropped. If none resolve, including an empty list, the default category is
     * used, so the result is empty only when that is null too.
     */
    val categoriesPractice: List<Category>
        get() =
            categories.mapNotNull {
                ContentManager.getCategoryBySlug(it)
            }.ifEmpty {
                listOfNotNull(ContentManager.fetchDefaultCategory())
            }

    val themePreview: ThemeDetail
        get() {
            // The cast throws if no repository is registered, because a null value cannot be cast
            // to the non-null type.
            val repo = AppContextHolder.services[ThemesRepository::class]?.value as ThemesRepository

            // Choose effective selection
            val selection = if (customizePractice) {
                themeSelection
            } else {
                ThemeManager.loadSelection()
            }

            // Check each id in the selection sequence, return the first non-null
            return selection.selectionsOf().firstNotNullOfOrNull { id ->
                repo.getThemeById(id)
            } ?: DefaultTheme.get()
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (customizePractice) 1 else 0)
        parcel.writeStringList(categories)
        parcel.writeParcelable(themeSelection, flags)
        // Stores the mode by enum name so that createFromParcel can restore it with valueOf.
        parcel.writeString(practiceType.name)
    }
}
