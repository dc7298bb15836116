package ie

import android.content.Context
import com.velmerel.managers.MoodManager
import com.velmerel.model.MoodItem
import com.velmerel.model.MoodUser

/** The mood tracker's data as its screens read and write it; MoodManager keeps it. */
object MoodRepository {

    fun getReasons(context: Context): List<MoodItem> = MoodManager.getMoodReasons(context)

    fun moods(context: Context): List<MoodItem> = MoodManager.getMoods(context)

    /** Records the mood with the reasons the user picked. */
    fun saveReasons(moodId: String, reasons: List<String>) = MoodManager.saveMoodReasons(moodId, reasons)

    /** The current mood and its reasons, as the mood events report them. */
    fun getTrackingProperties(): Map<String, Any?> = MoodManager.getMoodReasonProperties()

    /** The day the first mood was registered; null until then. */
    fun getMoodYesterday(): String? = MoodManager.getFirstMoodEntry()

    fun initMoodYesterday() = MoodManager.saveFirstMoodEntry()

    fun getTotalEntries(): List<MoodUser> = MoodManager.getMoodEntries()

    fun recordPopupView() = MoodManager.markPopupShown()
}
