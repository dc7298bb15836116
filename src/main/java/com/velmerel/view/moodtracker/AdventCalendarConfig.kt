/*
 * Describes where the mood flow was opened from, as a Parcelable that can travel in an Intent
 * extra. The name is fixed by each subtype's constructor and is never written to the parcel, so it
 * comes back through whichever subtype is recreated. The two objects write only a placeholder int,
 * while PopupOrigin also carries the chosen MoodItem.
 */
package com.velmerel.view.moodtracker

import android.os.Parcel
import android.os.Parcelable
import com.velmerel.model.MoodItem

sealed class AdventCalendarConfig(val name: String) : Parcelable {
    object CategoryOrigin : AdventCalendarConfig("Category") {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryOrigin> = object : Parcelable.Creator<CategoryOrigin> {
            override fun createFromParcel(parcel: Parcel): CategoryOrigin {
                // Reads the placeholder int that writeToParcel wrote, keeping the parcel aligned.
                // Returning the singleton keeps `is` checks and equality working after
                // unparceling.
                parcel.readInt()
                return CategoryOrigin
            }

            override fun newArray(size: Int): Array<CategoryOrigin?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }
    }
    object MainOrigin : AdventCalendarConfig("Main") {
        @JvmField
        val CREATOR: Parcelable.Creator<MainOrigin> = object : Parcelable.Creator<MainOrigin> {
            override fun createFromParcel(parcel: Parcel): MainOrigin {
                // Same pattern as CategoryOrigin: consume the marker int and hand back the one
                // MainOrigin instance.
                parcel.readInt()
                return MainOrigin
            }

            override fun newArray(size: Int): Array<MainOrigin?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }
    }

    class PopupOrigin(val mood: MoodItem) : AdventCalendarConfig("Popup") {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The mood's fields are written inline with no class header, so createFromParcel must
            // read them back through MoodItem.CREATOR directly, in the same order.
            mood.writeToParcel(dest, flags)
        }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PopupOrigin> = object : Parcelable.Creator<PopupOrigin> {
                override fun createFromParcel(parcel: Parcel): PopupOrigin {
                    return PopupOrigin(MoodItem.CREATOR.createFromParcel(parcel))
                }

                override fun newArray(size: Int): Array<PopupOrigin?> = arrayOfNulls(size)
            }
        }
    }
}
