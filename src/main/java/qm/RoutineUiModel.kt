package qm

import android.content.Context
import android.text.format.DateFormat
import com.velmerel.model.Routine

/** What the featured reminder editor shows of a routine: its time, its sound and the sound's title. */
data class RoutineUiModel(
    val time: String,
    val sound: String?,
    val soundName: String = "",
)

/** The start time in the device's time format (12 or 24 hours); the stored "HH:mm" when unset. */
fun Routine.toUiModel(context: Context): RoutineUiModel =
    RoutineUiModel(
        time = start?.let { DateFormat.getTimeFormat(context).format(it) } ?: startDate,
        sound = sound,
    )
