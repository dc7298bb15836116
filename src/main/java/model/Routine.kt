package model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A practice reminder: its name and description, the "HH:mm" time it fires at, the current streak
 * and whether it is on. Kept in saved state, so it is Parcelable.
 */
@Parcelize
data class Routine(
    val name: String = "",
    val description: String = "",
    val time: String = "",
    val streak: Int = 0,
    val isActive: Boolean = false,
) : Parcelable
