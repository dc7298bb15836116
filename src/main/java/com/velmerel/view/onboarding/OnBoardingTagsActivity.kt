/*
 * Onboarding screen where the user picks topic tags from a scrolling list before moving on.
 * onCreate sets up the window, starts the idle timer, wires listeners, fits the background, fills
 * the list from TagSource and then fades the views in. tags is the full list shown by the adapter;
 * each click flips a tag there and mirrors it into selectedTags, which Continue saves before
 * routing to the trial screen, or to the widget screen for premium users. Back only plays the exit
 * transition and closes.
 */
package com.velmerel.view.onboarding

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.addCallback
import app.utils.ActivityUtils
import cf.TagNames
import com.velmerel.model.Tag
import com.velmerel.utils.fadeViewWithDefaults
import com.velmerel.managers.Analytics
import managers.AppPreferences
import managers.TagSource
import ie.RewardedAdsManager
import ie.TagsHelper
import ie.Premium
import app.transition.BaseActivity
import md.RewardedAdGate
import databinding.OnBoardingTagsBinding
import com.velmerel.view.splash.adapters.TagsAdapter

class OnBoardingTagsActivity : BaseActivity() {
    private val binding by lazy {
        OnBoardingTagsBinding.inflate(layoutInflater)
    }
    /**
     * Kept as a field so loadTags and onTagClick can resubmit lists; it is null only until
     * setupRecyclerView runs.
     */
    private var adapter: TagsAdapter? = null
    private val tags: MutableList<Tag> = arrayListOf()
    /**
     * Tags the user has switched on, in click order; it holds the same objects as tags, so remove
     * finds them by equality.
     */
    private val selectedTags: MutableList<Tag> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupWindow()
        // Also called from onUserInteraction, so the timer restarts with every touch.
        resetIdleTimer()
        Analytics.logEvent("Onboarding - Tags")
        setupListeners()
        setupBackgroundImage()
        setupRecyclerView()
        animateViews()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()

        resetIdleTimer()
    }

    private fun setupRecyclerView() {
        binding.listTags.apply {
            isNestedScrollingEnabled = false
            // The function reference passes each clicked adapter position to onTagClick.
            adapter = TagsAdapter(::onTagClick).also {
                this@OnBoardingTagsActivity.adapter = it
            }
        }
        loadTags()
    }

    private fun loadTags() {
        tags.addAll(TagSource.getTags(this))
        // The adapter receives the result of TagsHelper.copyTags rather than the tags list itself.
        adapter?.submitList(TagsHelper.copyTags(tags))
    }

    private fun setupBackgroundImage() {
        binding.backgroundImage.apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    private fun saveSelectedTags() {
        AppPreferences.saveSelectedTags(selectedTags)
    }

    private fun trackFollowTags() {
        Analytics.logEventWithProperty("Follow Tags", "Results" to TagNames.from(tags))
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            ActivityUtils.applyExitTransition(this@OnBoardingTagsActivity)
            finish()
        }
        binding.btnContinue.setOnClickListener {
            saveSelectedTags()
            trackFollowTags()
            // The trial screen opens only when both premium flags are false; either flag being
            // true goes straight to the widget screen.
            if (!AppPreferences.isPremium() && !Premium.isPremium) {
                Analytics.logEvent("Onboarding - Open Premium")
                startActivity(Intent(this, OnBoardingTrialActivity::class.java))
            } else {
                startActivity(Intent(this, OnBoardingWidgetActivity::class.java))
            }
            applyTransition()
            finish()
        }
    }

    /**
     * position must index tags, which holds because the adapter list is built from tags in the
     * same order. The ad gate is checked on every click, whether the tag is being selected or
     * cleared.
     */
    private fun onTagClick(position: Int) {
        if (RewardedAdGate.shouldShow()) {
            AppPreferences.markRewardSeen()
            RewardedAdsManager.showAd(this)
        }
        tags[position].toggleSelected()
        // Example: the first click on a tag adds it and a second click removes it, so selectedTags
        // never holds the same tag twice.
        if (tags[position].isSelected) selectedTags.add(tags[position]) else selectedTags.remove(tags[position])
        adapter?.submitList(TagsHelper.copyTags(tags))
    }

    fun animateViews() {
        // Staggered fades: the title runs from 500 to 1300 ms, the list starts at 1400 ms and the
        // button comes last at 2000 ms.
        binding.txtTitle.fadeViewWithDefaults(duration = 800L, startDelay = 500L)
        binding.listTags.fadeViewWithDefaults(duration = 600L, startDelay = 1400L)
        binding.btnContinue.fadeViewWithDefaults(duration = 600L, startDelay = 2000L)
    }
}
