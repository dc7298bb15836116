/*
 * Holds wallpaper settings, each with a default, and supports both kotlinx serialization and
 * Android parcelling. writeToParcel and CREATOR.createFromParcel must keep one field order:
 * selection, quote flag, topics, type name, refresh name, then a 0/1 flag with the theme after it
 * only when the flag is 1.
 */
package com.velmerel.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.quote.model.ThemeDetail
import app.quote.model.ThemeSelection
import app.themes2.DefaultTheme
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Wallpaper(
    val wallpapers: ThemeSelection = ThemeSelection.Single(DefaultTheme.getDefault().id),
    val includeQuote: Boolean = true,
    val topics: List<String> = emptyList(),
    val type: WallpaperType = WallpaperType.Lock,
    val refreshTime: WallpaperRefreshTime = WallpaperRefreshTime.Hourly,
    val currentTheme: ThemeDetail? = null
) : Parcelable {

    /**
     * Falls back to the default theme when no current theme is set, so a preview always has a
     * value.
     */
    val wallpaperPreview: ThemeDetail
        get() = currentTheme ?: DefaultTheme.getDefault()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeParcelable(wallpapers, flags)
            // The reader treats any non-zero int as true.
            writeInt(if (includeQuote) 1 else 0)
            writeStringList(topics)
            // Enums travel by name and are rebuilt with valueOf, so renaming a constant breaks
            // reading older parcels.
            writeString(type.name)
            writeString(refreshTime.name)
            // A presence flag precedes the optional theme
            if(currentTheme !=null){
                writeInt(1)
                currentTheme.writeToParcel(this,flags)
            }else{
                writeInt(0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Wallpaper> = object : Parcelable.Creator<Wallpaper> {
            override fun createFromParcel(parcel: Parcel): Wallpaper {
                return Wallpaper(
                    parcel.readParcelable<ThemeSelection>(Wallpaper::class.java.classLoader)!!,
                    parcel.readInt() != 0,
                    parcel.createStringArrayList()!!,
                    WallpaperType.valueOf(parcel.readString()!!),
                    WallpaperRefreshTime.valueOf(parcel.readString()!!),
                    if(parcel.readInt()==0) null else ThemeDetail.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<Wallpaper?> {
                return arrayOfNulls(size)
            }
        }
    }
}
