package app.mute.ui

import com.velmerel.managers.muted.MutedTopicCategory

/**
 * One topic switch of the muted content screen: the topic, its title (a string resource id) and
 * whether it is muted.
 */
data class MutedAuthorRow(
    val topic: MutedTopicCategory,
    @androidx.annotation.StringRes val title: Int,
    val muted: Boolean,
)
