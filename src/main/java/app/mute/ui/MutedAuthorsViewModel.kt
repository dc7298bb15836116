/*
 * Drives a muted-content settings screen through a MutedContentState flow whose subtitles are
 * fixed at construction from the repository's content kind and author support. Topic toggle rows
 * and navigation rows with counts are filled by refreshState from MutedContentManager. Toggling a
 * topic changes the row at once, then a coroutine persists the change, logs it, reports counts and
 * reloads state. refresh only forwards to the manager and does not touch the flow.
 */
package app.mute.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.resources.StringRes
import com.velmerel.managers.muted.MutedContentCatalog
import com.velmerel.managers.muted.MutedContentManager
import com.velmerel.managers.muted.MutedTopicCategory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MutedAuthorsViewModel : ViewModel() {
    /**
     * Uses the MutedContentManager object directly; preferences come from its repository.
     */
    private val manager: MutedContentManager = MutedContentManager
    private val preferences = manager.repository
    /**
     * Subtitles are computed once here and never updated later, so a change in content kind or
     * author support shows only in a new view model.
     */
    private val mutableUiState =
        MutableStateFlow(
            MutedContentState(
                topicsSubtitle =
                    when (preferences.contentKind) {
                        MutedContentCatalog.ContentKind.Quotes -> StringRes.quotesTitle
                        MutedContentCatalog.ContentKind.Affirmations -> StringRes.affirmationsTitle
                        MutedContentCatalog.ContentKind.Facts -> StringRes.factsTitle
                        MutedContentCatalog.ContentKind.Words -> StringRes.wordsTitle
                    },
                advancedSubtitle =
                    if (preferences.supportsAuthors) {
                        StringRes.advancedSubtitleWithAuthors
                    } else {
                        StringRes.advancedSubtitleWithoutAuthors
                    },
            ),
        )
    val uiStateFlow: StateFlow<MutedContentState> = mutableUiState.asStateFlow()

    fun refresh() {
        manager.refresh()
    }

    fun setTopicMuted(
        topic: MutedTopicCategory,
        muted: Boolean,
    ) {
        // Only the matching MutedAuthorRow flips now, so the switch responds before the manager
        // call finishes; other rows pass through unchanged.
        mutableUiState.update { state ->
            state.copy(
                topicRows =
                    state.topicRows.map { row ->
                        if (row is MutedAuthorRow && row.topic == topic) row.copy(muted = muted) else row
                    },
            )
        }
        // Saving, logging and count reporting run inside one awaitBlock call; refreshState starts
        // only after it returns, so rebuilt rows reflect the saved topic set.
        viewModelScope.launch {
            manager.awaitBlock {
                manager.setTopicMuted(topic, muted)
                // Muting logs an addition and unmuting a deletion, both with the topic label as
                // the term under the Topics suborigin.
                if (muted) {
                    manager.logWordAdded(
                        term = topic.label,
                        suborigin = MutedContentManager.MutedSuborigin.Topics,
                    )
                } else {
                    manager.logWordDeleted(
                        term = topic.label,
                        suborigin = MutedContentManager.MutedSuborigin.Topics,
                    )
                }
                manager.reportMutedCounts()
            }
            refreshState()
        }
    }

    /**
     * Replaces both row lists entirely from a snapshot, overwriting any optimistic row edits made
     * meanwhile.
     */
    fun refreshState() {
        viewModelScope.launch {
            val snapshot =
                manager.awaitBlock {
                    // first holds the muted topics, second the active content count, third the
                    // term entry count.
                    Triple(
                        manager.getMutedTopics(),
                        manager.getActiveContent().size,
                        manager.getTermEntries().size,
                    )
                }
            mutableUiState.update { state ->
                state.copy(
                    topicRows =
                        preferences.mappedTopics.map { topic ->
                            MutedAuthorRow(
                                topic = topic,
                                title = topicTitleRes(topic),
                                muted = snapshot.first.contains(topic),
                            )
                        },
                    navigationRows =
                        buildList {
                            // The Words row is always present; for example, 12 active content
                            // items give it count 12.
                            add(MutedNavigationRow(MutedDestination.Words, StringRes.wordsLabel, snapshot.second))
                            // The Authors row, counting term entries, is added only when the
                            // repository supports authors.
                            if (preferences.supportsAuthors) {
                                add(MutedNavigationRow(MutedDestination.Authors, StringRes.authorsLabel, snapshot.third))
                            }
                        },
                )
            }
        }
    }

    /**
     * Each MutedTopicCategory maps to its own title string resource id.
     */
    @androidx.annotation.StringRes
    private fun topicTitleRes(topic: MutedTopicCategory): Int =
        when (topic) {
            MutedTopicCategory.Explicit -> StringRes.explicitTopic
            MutedTopicCategory.Religion -> StringRes.religionTopic
            MutedTopicCategory.Politics -> StringRes.politicsTopic
            MutedTopicCategory.ContemporaryPreachers -> StringRes.preachersTopic
        }
}
