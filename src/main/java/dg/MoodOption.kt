package dg

import com.velmerel.model.MoodItem

/** A mood row of the mood list, with whether it is the selected one. */
data class MoodOption(val mood: MoodItem, val isSelected: Boolean)
