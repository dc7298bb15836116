package cf

import androidx.core.content.edit
import app.utils.getAppPreferences
import com.velmerel.managers.AppSettings
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Tag

/** Premium state, language and the in-app review flag, as the settings screens read them. */
object PremiumUtils {

    fun isPremium(): Boolean = SettingsManager.isPremium()

    fun getLanguageCode(): String = SettingsManager.getLanguage()

    fun languageCode(): String = getLanguageCode()

    fun getLanguage(): String = getLanguageCode()

    /** The content tags the user follows. */
    fun getFollowedTags(): List<Tag> = SettingsManager.getTags()

    fun setFollowedTags(tags: List<Tag>) = SettingsManager.saveTags(tags)

    /** Marks that the followed tags changed, so content built from them is refreshed. */
    fun setTagsUpdated(updated: Boolean) =
        getAppPreferences(AppSettings.getContext()).edit { putBoolean("pref_tags_updated", updated) }

    /** True once the review flow (or the store listing) was offered. */
    fun isReviewRequested(): Boolean = SettingsManager.isRateDownShown()

    fun setReviewRequested() = SettingsManager.markRateDown()
}
