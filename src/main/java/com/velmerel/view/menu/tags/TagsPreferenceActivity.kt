/*
 * Lets the user choose which tags to follow from a set of chips, and stores the choice through
 * PremiumUtils. refreshChips rebuilds the local tags list from TagSource and marks each tag
 * selected when its name is already followed. Each tap saves the new selection and then rebuilds
 * the list, so the chips always show the stored state. Leaving the screen by back or by the done
 * button logs the final selection.
 */
package com.velmerel.view.menu.tags

import android.os.Bundle
import androidx.activity.addCallback
import com.velmerel.managers.AnalyticsManager as Analytics
import cf.PremiumUtils
import managers.TagChipMapper
import managers.TagSource
import com.velmerel.model.Tag
import fh.TagChipsAdapter
import app.transition.BaseActivity
import app.utils.finishWithTransition
import nf.ActivityUtils
import utils.ListHelper
import databinding.TagsPreferenceBinding

class TagsPreferenceActivity : BaseActivity() {

    private val binding by lazy { TagsPreferenceBinding.inflate(layoutInflater) }
    /**
     * Holds the tags in the same order as the submitted chips, because tagClicked uses the adapter
     * position as an index into this list.
     */
    private val tags = ArrayList<Tag>()
    private lateinit var chipsAdapter: TagChipsAdapter

    private fun setupAdapter() {
        binding.chips.isNestedScrollingEnabled = false
        chipsAdapter = TagChipsAdapter { position ->
            tagClicked(position)
        }

        binding.chips.adapter = chipsAdapter
        refreshChips()
    }

    private fun refreshChips() {
        // Tags are matched by name. Null entries and null names are dropped, so no tag is marked
        // selected because of them.
        val userTagIds = PremiumUtils.getFollowedTags().mapNotNull { it?.name }.toHashSet()
        val allTags = TagSource.getTags(this).toMutableList()
        allTags.forEach { it.isSelected = userTagIds.contains(it.name) }
        tags.clear()
        tags.addAll(allTags)
        chipsAdapter.submitItems(
            TagChipMapper.mapToChips(
                tags = tags
            )
        )
    }

    private fun saveEnabledTags() {
        val enabledTags = tags.filter { it.isSelected() }
        // Passes the full list of selected tags on every save, not just the tag that was toggled.
        // The updated flag is set even when the selection is empty.
        PremiumUtils.setFollowedTags(enabledTags)
        PremiumUtils.setTagsUpdated(true)
    }

    private fun logFollowTags() {
        Analytics.logEventWithProperty(
            "Follow Tags", "Results" to ListHelper.toResults(
                tags
            )
        )
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            ActivityUtils.onBackNavigation(this@TagsPreferenceActivity)
            logFollowTags()
            finishWithTransition()
        }

        binding.doneButton.setOnClickListener {
            ActivityUtils.onCloseNavigation(this)
            logFollowTags()
            finishWithTransition()
        }
    }

    private fun tagClicked(position: Int) {
        // The order is toggle, save, then reload. refreshChips reads the followed tags back from
        // storage, so a reload without the save would undo the tap on screen.
        tags[position].toggleSelected()
        saveEnabledTags()
        refreshChips()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        Analytics.logEvent(
            "Settings - Content Preferences"
        )

        setupListeners()

        // Must run after setContentView. It also initialises chipsAdapter, which refreshChips
        // needs, so nothing may call refreshChips before this.
        setupAdapter()
    }
}
