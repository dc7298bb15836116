package managers

import android.content.Context
import com.velmerel.managers.AppDataManager
import com.velmerel.model.Tag

/** Where the tag picker reads every tag the content offers. */
object TagSource {
    fun getTags(context: Context): List<Tag> = AppDataManager.getTags(context)
}
