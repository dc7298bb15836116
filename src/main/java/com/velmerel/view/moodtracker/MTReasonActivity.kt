/*
 * Lets the user pick one or more reasons for a mood chosen earlier, then saves them and closes the
 * screen. onCreate reads the mood, the fromHome flag and the origin from the launching intent,
 * builds the view, then wires listeners, header and list in that order. The activity is itself the
 * (MoodItem) -> Unit callback given to MoodReasonsAdapter, so each tapped reason runs
 * onReasonToggled, which edits selectedReasonIds and refreshes the Continue button and the list.
 * saveAndContinue persists the selection, sends analytics, returns RESULT_OK and leaves through
 * closeScreen.
 */
package com.velmerel.view.moodtracker

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.addCallback
import nf.ActivityUtils
import cf.IntentKeys
import com.velmerel.facts.R
import com.velmerel.model.MoodItem
import com.velmerel.utils.fadeView
import com.velmerel.utils.fadeViewWithDefaults
import dg.MoodReasonsAdapter
import ef.SpacingItemDecoration
import com.velmerel.managers.AnalyticsManager as Analytics
import ie.MoodRepository
import app.transition.BaseActivity
import helpers.dismissModal
import helpers.navigateBack
import yd.MoodReasonBinding
import kotlin.properties.Delegates

class MTReasonActivity : BaseActivity(), (MoodItem) -> Unit {

    private lateinit var binding: MoodReasonBinding
    private lateinit var moodReasonsAdapter: MoodReasonsAdapter

    /**
     * Has no default value: if the intent lacks "mood_selected", the first read in bindHeader
     * throws IllegalStateException.
     */
    private var moodSelected: MoodItem by Delegates.notNull()

    private var fromHome: Boolean = false

    private var origin: String? = null
    private val reasons = mutableListOf<MoodItem>()
    /**
     * Ids of the reasons currently chosen; this list is passed to the adapter's constructor and to
     * setSelectedIds, and it is what saveReasons stores.
     */
    private val selectedReasonIds = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On API 33 and later the typed getParcelableExtra is used, and older versions fall back
        // to the untyped call with a safe cast; in both cases a missing or non-MoodItem value
        // makes mood!! throw.
        if (intent.hasExtra("mood_selected")) {
            val mood = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("mood_selected", MoodItem::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Parcelable>("mood_selected") as? MoodItem
            }
            moodSelected = mood!!
        }

        if (intent.hasExtra("fromHome")) {
            fromHome = true
        }

        if (intent.hasExtra(IntentKeys.EXTRA_ORIGIN)) {
            origin = intent.getStringExtra(IntentKeys.EXTRA_ORIGIN)
        }

        binding = MoodReasonBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Analytics.trackEvent("Mood Reason Screen - Viewed")

        // The flags must be read before bindHeader runs, because it swaps the back icon for a
        // close icon when fromHome is set.
        setupListeners()
        bindHeader()
        setupRecycler()
    }

    //region CALLS
    private fun closeScreen() {
        // fromHome sets both the exit style here and the icon chosen in bindHeader.
        if (fromHome) {
            dismissModal()
        } else {
            navigateBack()
        }
    }
    //endregion

    //region SETUP
    private fun setupListeners() {

        onBackPressedDispatcher.addCallback {
            ActivityUtils.applyBackTransition(this@MTReasonActivity)
            closeScreen()
        }

        binding.imgBack.setOnClickListener {
            ActivityUtils.applyCloseTransition(this)
            closeScreen()
        }

        binding.btnContinue.setOnClickListener { saveAndContinue() }
    }

    private fun setupRecycler() {
        reasons.addAll(MoodRepository.getReasons(this))

        binding.recyclerReasons.setHasFixedSize(true)
        binding.recyclerReasons.addItemDecoration(
            SpacingItemDecoration(
                resources.getDimensionPixelOffset(R.dimen.size_02),
                resources.getDimensionPixelOffset(R.dimen.size_04)
            )
        )

        val adapter = MoodReasonsAdapter(this, this, selectedReasonIds)
        binding.recyclerReasons.adapter = adapter
        adapter.setItems(reasons)

        moodReasonsAdapter = adapter
    }
    //endregion

    //region BINDING
    private fun bindHeader() {
        binding.imgMood.setImageResource(moodSelected.icon)
        binding.txtTitle.text = getString(R.string.mood_tracker_select_reasons_title, moodSelected.name)
        if (fromHome) binding.imgBack.setImageResource(R.drawable.ic_close)
    }
    //endregion

    //region OVERRIDES
    override fun invoke(mood: MoodItem) {
        onReasonToggled(mood)
    }
    //endregion

    //region LAMBDAS
    fun onReasonToggled(mood: MoodItem) {
        // Tapping id "a" on an empty list adds it (size 1, so the button fades in with defaults);
        // tapping "a" again removes it, the list is empty, and fadeView gets a 0.0f alpha
        // argument.
        if (selectedReasonIds.contains(mood.id)) selectedReasonIds.remove(mood.id)
        else selectedReasonIds.add(mood.id)
        if (selectedReasonIds.isEmpty()) binding.btnContinue.fadeView(250L, 0L, 0.0f)
        else binding.btnContinue.fadeViewWithDefaults(250L, 0L)
        moodReasonsAdapter.setSelectedIds(selectedReasonIds)
        // Refreshes the whole list so every row redraws its selected state, not only the tapped
        // row.
        moodReasonsAdapter.notifyDataSetChanged()
    }
    //endregion

    //region ACTIONS
    private fun saveAndContinue() {
        Analytics.trackEventWithProperties(
            "Mood Reason Screen - Next Button Tapped",
            MoodRepository.getTrackingProperties()
        )

        // Persist data
        MoodRepository.saveReasons(moodSelected.id, selectedReasonIds)

        // Seeds the yesterday entry only when none exists, so later saves leave it unchanged.
        if (MoodRepository.getMoodYesterday() == null) {
            MoodRepository.initMoodYesterday()
        }

        // Origin is null in this map and the next event when the launching intent carried no
        // EXTRA_ORIGIN.
        Analytics.trackEventWithProperties(
            "Register Mood Completed",
            mapOf(
                "Mood" to moodSelected.id,
                "Origin" to origin,
                "Total" to MoodRepository.getTotalEntries().size
            ).plus(MoodRepository.getTrackingProperties())
        )
        Analytics.trackEventWithParam("Mood Registered Popup - Viewed", "Origin" to origin)

        // The result carries no data; the caller only learns that a save happened.
        setResult(RESULT_OK, Intent())
        closeScreen()
    }
    //endregion
}
