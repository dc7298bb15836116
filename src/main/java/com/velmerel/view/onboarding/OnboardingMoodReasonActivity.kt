/*
 * Asks why the user feels the mood chosen on the previous screen and saves the picked reasons
 * under that mood's id. The mood arrives as the "mood_selected" Parcelable extra. The reasons come
 * from MoodManager.getMoodReasons and allow multiple selection. Taps reach invoke because the
 * activity is a (MoodItem) -> Unit, and toggleReason adds or removes reason ids in
 * selectedReasons, a list also handed to the adapter. Continue saves the reasons (falling back to
 * "Other" when none are picked), logs the result and opens OnBoardingTagsActivity.
 */
package com.velmerel.view.onboarding

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import androidx.activity.addCallback
import nf.ActivityUtils
import com.velmerel.model.MoodItem
import com.velmerel.utils.fadeViewWithDefaults
import dg.MoodReasonsAdapter
import com.velmerel.managers.Analytics
import com.velmerel.managers.MoodManager
import app.transition.BaseActivity
import databinding.ActivityOnboardingMoodReasonBinding

class OnboardingMoodReasonActivity : BaseActivity(), (MoodItem) -> Unit {
    private val binding by lazy { ActivityOnboardingMoodReasonBinding.inflate(layoutInflater) }
    /**
     * Despite its name, this list holds the reason items shown in the list, not moods.
     */
    private val moods = mutableListOf<MoodItem>()
    private lateinit var moodReasonsAdapter: MoodReasonsAdapter
    /**
     * Set only in onCreate from the extra; onContinueClicked reads it for the id the reasons are
     * saved under.
     */
    private lateinit var moodSelected: MoodItem
    /**
     * Holds reason ids as strings; toggleReason checks contains before adding, so an id appears at
     * most once.
     */
    private val selectedReasons = arrayListOf<String>()


    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            ActivityUtils.applyBackTransition(this@OnboardingMoodReasonActivity)
            finish()
        }
        binding.btnContinue.setOnClickListener(::onContinueClicked)
    }

    private fun onContinueClicked(v: View) {
        // Captured before "Other" is added, so the later check still knows the user picked
        // nothing.
        val skipped = selectedReasons.isEmpty()
        if (skipped) {
            Analytics.logEvent("Onboarding - Skip Mood Reason")
            selectedReasons.add("Other")
        }
        // Example: tapping a reason twice removes it again, leaving the list empty, so ["Other"]
        // is saved and no "Saved" event is logged.
        MoodManager.saveMoodReasons(moodSelected.id, selectedReasons)
        if (!skipped) {
            // The properties are read only after saveMoodReasons has run.
            Analytics.logEventWithProperties("Onboarding - Saved Mood Reason", MoodManager.getMoodReasonProperties())
        }
        openTagsScreen()
    }

    private fun openTagsScreen() {
        val intent = Intent(this, OnBoardingTagsActivity::class.java)
        startActivity(intent)
        applyTransition()
        finish()
    }

    private fun setupReasonList() {
        moods.addAll(MoodManager.getMoodReasons(this))
        with(binding.listMood) {
            setHasFixedSize(true)
            moodReasonsAdapter = MoodReasonsAdapter(
                this@OnboardingMoodReasonActivity,
                this@OnboardingMoodReasonActivity,
                selectedReasons
            ).apply {
                adapter = this
            }
            moodReasonsAdapter.setItems(moods)
        }
    }

    fun toggleReason(reason: MoodItem) {
        if (!selectedReasons.contains(reason.id)) {
            selectedReasons.add(reason.id)
        } else {
            selectedReasons.remove(reason.id)
        }
        // The same list instance is passed back to the adapter, followed by a full redraw of the
        // rows.
        moodReasonsAdapter.setSelectedReasons(selectedReasons)
        moodReasonsAdapter.notifyDataSetChanged()
    }


    private fun animateEntrance() {
        // Full-width title without margins
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, 0, 0, 0)
        // A fresh LinearLayout.LayoutParams replaces the XML parameters entirely, dropping any
        // weight or gravity set there; this suits a LinearLayout parent.
        binding.txtTitle.layoutParams = params
        with(binding) {
            txtTitle.fadeViewWithDefaults(800L, 500L)
            txtSubtitle.fadeViewWithDefaults(600L, 1400L)
            listMood.fadeViewWithDefaults(600L, 2000L)
            btnContinue.fadeViewWithDefaults(600L, 2600L)
        }
    }

    override fun invoke(reason: MoodItem) = toggleReason(reason)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("Onboarding - Mood Reason")
        // OnboardingMoodCheckActivity adds this extra only when a mood was picked. API 33
        // (TIRAMISU) and later use the typed getter; older versions cast the untyped result.
        if (intent.hasExtra("mood_selected")) {
            val mood = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("mood_selected", MoodItem::class.java)
            } else {
                intent.getParcelableExtra<Parcelable>("mood_selected") as? MoodItem
            }
            moodSelected = mood!!
        }
        setupWindow()
        hideSystemBars()
        setupListeners()
        setupReasonList()
        animateEntrance()
    }

    /**
     * The system bars are hidden again after every touch.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        hideSystemBars()
    }

}
