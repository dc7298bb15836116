package ie

import com.velmerel.managers.SettingsManager
import com.velmerel.managers.UsernameStore

/** What the onboarding and mood screens show to motivate the user: their name and chosen topics. */
object MotivationManager {

    // The stored name, or null when the user gave none.
    fun getUserName(): String? = UsernameStore.getUserName()?.takeIf { it.isNotBlank() }

    fun userName(): String? = getUserName()

    // The names of the topics the user picked, comma separated; null when none was picked.
    fun motivationText(): String? =
        SettingsManager.getTags()
            .mapNotNull { tag -> tag.name?.takeIf { it.isNotBlank() } }
            .joinToString(", ")
            .ifEmpty { null }
}
