/*
 * Lets the user pick at most one mood from a RecyclerView, then routes onward depending on whether
 * a mood was picked. The activity is itself a (MoodItem) -> Unit and is handed to MoodsAdapter, so
 * a tap reaches invoke, which stores the mood and redraws the list. Continue resets stored mood
 * data and logs either the saved mood or a skip. A chosen mood is forwarded as the "mood_selected"
 * extra to OnboardingMoodReasonActivity; with no choice the flow jumps straight to
 * OnBoardingTagsActivity.
 */
package com.velmerel.view.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import nf.ActivityUtils
import com.velmerel.model.MoodItem
import com.velmerel.utils.fadeViewWithDefaults
import dg.MoodOption
import dg.MoodsAdapter
import com.velmerel.managers.Analytics
import com.velmerel.managers.MoodManager
import app.transition.BaseActivity
import databinding.ActivityOnboardingMoodCheckBinding

class OnboardingMoodCheckActivity : BaseActivity(), (MoodItem) -> Unit {
    private val binding by lazy { ActivityOnboardingMoodCheckBinding.inflate(layoutInflater) }
    /**
     * Moods kept in load order; indexOf on this list gives the analytics "Position", so the third
     * mood logs 2.
     */
    private val moods = mutableListOf<MoodItem>()
    private lateinit var moodsAdapter: MoodsAdapter
    /**
     * Null means nothing was picked; this single value decides both the analytics event and the
     * next screen.
     */
    private var selectedMood: MoodItem? = null


    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            ActivityUtils.applyBackTransition(this@OnboardingMoodCheckActivity)
            finish()
        }
        binding.btnContinue.setOnClickListener(::onContinueClicked)
    }

    private fun onContinueClicked(v: View) {
        // Runs before the branch, so mood data is reset whether the user saved or skipped.
        MoodManager.resetMoodData()
        selectedMood?.let {
            Analytics.logEventWithProperties(
                "Onboarding - Saved Mood Check",
                mapOf(
                    "Mood" to it.id,
                    "Position" to (moods.indexOf(selectedMood))
                )
            )
        } ?: Analytics.logEvent("Onboarding - Skip Mood Check")
        openNextScreen()
    }

    private fun setupMoodList() {
        // addAll appends, and setupMoodList runs once from onCreate, so the list holds exactly one
        // copy of the moods.
        moods.addAll(MoodManager.getMoods(this))
        with(binding.listMood) {
            setHasFixedSize(true)
            moodsAdapter = MoodsAdapter(
                this@OnboardingMoodCheckActivity,
                this@OnboardingMoodCheckActivity
            ).apply {
                adapter = this
            }
            // At setup selectedMood is still null, so every option starts unselected; later
            // selections go through setSelectedMood instead.
            val data = moods.map { mood ->
                MoodOption(mood, selectedMood?.id == mood.id)
            }
            moodsAdapter.setItems(data)
        }
    }

    fun selectMood(mood: MoodItem) {
        selectedMood = mood
        moodsAdapter.setSelectedMood(mood)
        // notifyDataSetChanged rebinds every row, not only the new one, so any row that showed the
        // earlier mood is redrawn too.
        moodsAdapter.notifyDataSetChanged()
    }

    private fun openNextScreen() {
        // A chosen mood sends its MoodItem to the reason screen; null falls through the elvis to
        // the tags screen.
        val nextIntent = selectedMood?.let {
            Intent(
                this,
                OnboardingMoodReasonActivity::class.java
            ).putExtra("mood_selected", it)
        } ?: Intent(
            this,
            OnBoardingTagsActivity::class.java
        )
        startActivity(nextIntent)
        applyTransition()
        finish()
    }

    private fun animateEntrance() {
        with(binding) {
            txtTitle.fadeViewWithDefaults(800L, 500L)
            txtMessage.fadeViewWithDefaults(600L, 1400L)
            listMood.fadeViewWithDefaults(600L, 2000L)
            btnContinue.fadeViewWithDefaults(600L, 2600L)
        }
    }

    override fun invoke(mood: MoodItem) = selectMood(mood)

    private fun touchBinding() {
        binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("Onboarding - Mood Check")
        setupWindow()
        hideSystemBars()
        setupListeners()
        setupMoodList()
        touchBinding()
        animateEntrance()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        hideSystemBars()
    }
}
