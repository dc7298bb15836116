/*
 * Screen-saver settings, both serializable and parcelable, holding the wallpaper selection, quote
 * and topic options, refresh interval, brightness flag and an optional theme. writeToParcel and
 * CREATOR must stay in step: fields are written and read back in the same order, booleans as 0/1
 * ints, the refresh time by enum name, and the theme behind a presence flag.
 */
package com.velmerel.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.themes2.DefaultTheme
import kotlinx.serialization.Serializable
import app.quote.model.ThemeDetail
import app.quote.model.ThemeSelection

@Keep
@Serializable
data class ScreenSaver(
    val wallpapers: ThemeSelection = ThemeSelection.Single(DefaultTheme.defaultTheme().id),
    val includeQuote: Boolean = true,
    val topics: List<String> = listOf(),
    val refreshTime: ScreenSaverRefreshTime = ScreenSaverRefreshTime.ThirtySeconds,
    val fullBrightness: Boolean = false,
    /** Null falls back to the default theme in [screenSaverPreview]. */
    val currentTheme: ThemeDetail? = null,
) : Parcelable {

  /** The current theme, or the default theme when none is set. */
  val screenSaverPreview: ThemeDetail
    get() = currentTheme ?: DefaultTheme.defaultTheme()

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(wallpapers, flags)
    parcel.writeInt(if (includeQuote) 1 else 0)
    parcel.writeStringList(topics)
    parcel.writeString(refreshTime.name)
    parcel.writeInt(if (fullBrightness) 1 else 0)
    // The presence marker tells the reader whether theme data follows, so a null theme writes
    // nothing after it.
    parcel.writeInt(if (currentTheme == null) 0 else 1)
    currentTheme?.writeToParcel(parcel, flags)
  }

  override fun describeContents(): Int = 0

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ScreenSaver> = object : Parcelable.Creator<ScreenSaver> {
      override fun createFromParcel(parcel: Parcel): ScreenSaver = ScreenSaver(
        wallpapers = parcel.readParcelable(ScreenSaver::class.java.classLoader)!!,
        includeQuote = parcel.readInt() != 0,
        topics = parcel.createStringArrayList()!!,
        refreshTime = ScreenSaverRefreshTime.valueOf(parcel.readString()!!),
        fullBrightness = parcel.readInt() != 0,
        currentTheme = if (parcel.readInt() == 0) null else ThemeDetail.CREATOR.createFromParcel(parcel),
      )

      override fun newArray(size: Int): Array<ScreenSaver?> = arrayOfNulls(size)
    }
  }

}
