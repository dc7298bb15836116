package com.velmerel.view.quotes

import android.os.Parcelable
import com.velmerel.model.MoodItem
import kotlinx.parcelize.Parcelize

/** What the mood popup reports under "result" of the "mood_picker" fragment result. */
sealed class MoodPickerResult : Parcelable {

    @Parcelize
    data class Selected(val mood: MoodItem) : MoodPickerResult()

    @Parcelize
    data object Closed : MoodPickerResult()

    @Parcelize
    data object DontAskAgain : MoodPickerResult()
}
