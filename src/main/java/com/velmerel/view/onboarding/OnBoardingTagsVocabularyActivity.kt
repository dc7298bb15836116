/*
 * Onboarding screen that offers three level buttons instead of a tag list. onCreate loads the tags
 * after the listeners are set, which works because no click can arrive before onCreate returns.
 * Each button toggles one fixed tag, saves whichever tags are now selected and leaves at once for
 * the trial or widget screen, so a single press ends the screen. Back only plays the exit
 * transition and finishes.
 */
package com.velmerel.view.onboarding

import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import app.utils.ActivityUtils
import cf.TagNames
import com.velmerel.model.Tag
import com.velmerel.utils.fadeViewWithDefaults
import com.velmerel.managers.Analytics
import managers.AppPreferences
import managers.TagSource
import ie.Premium
import app.transition.BaseActivity
import databinding.OnBoardingTagsVocabularyBinding

class OnBoardingTagsVocabularyActivity : BaseActivity() {
    private val binding by lazy {
        OnBoardingTagsVocabularyBinding.inflate(layoutInflater)
    }
    private val tags: MutableList<Tag> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupWindow()
        resetIdleTimer()
        Analytics.logEvent("Onboarding - Tags")
        setupListeners()
        animateViews()

        // The buttons read indexes 0 to 2, so TagSource must return at least three tags or a press
        // throws IndexOutOfBoundsException.
        tags.addAll(TagSource.getTags(this))
    }

    override fun onUserInteraction() {
        super.onUserInteraction()

        resetIdleTimer()
    }

    private fun animateViews() {
        binding.txtTitle.fadeViewWithDefaults(duration = 800L, startDelay = 500L)
        // All three buttons share one delay, so they appear together 100 ms after the 800 ms title
        // fade ends.
        binding.btnBeginner.fadeViewWithDefaults(duration = 800L, startDelay = 1400L)
        binding.btnIntermediate.fadeViewWithDefaults(duration = 800L, startDelay = 1400L)
        binding.btnAdvanced.fadeViewWithDefaults(duration = 800L, startDelay = 1400L)
    }

    private fun saveSelectedTags() {
        // Example: pressing Intermediate when no tag was selected before saves a list holding only
        // tags[1].
        val selectedTags = tags.filter { it.isSelected }
        AppPreferences.saveSelectedTags(selectedTags)
    }

    private fun trackFollowTags() {
        Analytics.logEventWithProperty("Follow Tags", "Results" to TagNames.from(tags))
    }

    private fun navigateNext() {
        trackFollowTags()
        // This uses the same routing rule as the list screen: the trial screen opens only when
        // both premium flags are false.
        val intent = if (!AppPreferences.isPremium() && !Premium.isPremium) {
            Analytics.logEvent("Onboarding - Open Premium")
            Intent(this, OnBoardingTrialActivity::class.java)
        } else {
            Intent(this, OnBoardingWidgetActivity::class.java)
        }
        startActivity(intent)
        applyTransition()
        // finish removes this screen, so Back from the next screen does not return here.
        finish()
    }

    private fun setupListeners() {
        // The first three tags match the beginner, intermediate and advanced buttons
        binding.btnBeginner.setOnClickListener {
            tags[0].toggleSelected()
            saveSelectedTags()
            navigateNext()
        }

        binding.btnIntermediate.setOnClickListener {
            tags[1].toggleSelected()
            saveSelectedTags()
            navigateNext()
        }

        binding.btnAdvanced.setOnClickListener {
            tags[2].toggleSelected()
            saveSelectedTags()
            navigateNext()
        }

        onBackPressedDispatcher.addCallback {
            ActivityUtils.applyExitTransition(this@OnBoardingTagsVocabularyActivity)
            finish()
        }
    }
}
