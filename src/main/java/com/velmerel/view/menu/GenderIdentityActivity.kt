/*
 * Gender selection screen that shows three chips built through GenderPrefs and saves the user's
 * choice there, marking a gender as selected. Chip taps save male, female or others and redraw the
 * chips while the screen stays open; the prefer-not-to-say button saves that value and closes. The
 * chip list is rebuilt from the saved value each time, so the shown selection follows storage.
 */
package com.velmerel.view.menu

import android.os.Bundle
import androidx.activity.addCallback
import com.velmerel.managers.AnalyticsManager as Analytics
import cf.GenderPrefs
import com.velmerel.facts.R
import fh.TagChipsAdapter
import app.transition.BaseActivity
import nf.ActivityUtils
import te.GenderIdentityBinding

// Lets the user choose a gender identity.
class GenderIdentityActivity : BaseActivity() {

    private lateinit var binding: GenderIdentityBinding
    private val items = arrayListOf<Any>()
    private lateinit var chipsAdapter: TagChipsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GenderIdentityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Analytics.trackScreen("Gender Identity View")

        setupListeners()
        setupChips()
    }

    // Helper method: register UI listeners for the screen.
    private fun setupListeners() {
        onBackPressedDispatcher.addCallback {
            ActivityUtils.logBack(this@GenderIdentityActivity)
            closeScreen(this@GenderIdentityActivity)
        }
        binding.buttonClose.setOnClickListener { view ->
            ActivityUtils.logClose(this)
            closeScreen(this@GenderIdentityActivity)
        }
        binding.buttonPreferNotToSay.setOnClickListener { view ->
            selectPreferNotToSay()
        }
    }

    // Sets up the list of gender chips.
    private fun setupChips() {
        binding.recyclerGender.isNestedScrollingEnabled = false
        // The adapter reports the tapped chip's index, which genderClicked maps back to a stored
        // value.
        chipsAdapter = TagChipsAdapter(::genderClicked)
        binding.recyclerGender.adapter = chipsAdapter
        refreshChips()
    }

    // Rebuilds the chips, marking the saved gender as selected.
    private fun refreshChips() {
        val selected = GenderPrefs.savedGender()
        // Order here must match genderClicked: index 0 is male, 1 is female, 2 is others. A saved
        // "prefer not to say" equals none of them, so no chip is marked.
        val raw = listOf(
            getString(R.string.male) to (selected == "male"),
            getString(R.string.female) to (selected == "female"),
            getString(R.string.others) to (selected == "others")
        )

        chipsAdapter.submitList(GenderPrefs.toChips(raw))
    }

    // Saves "prefer not to say" and closes the screen.
    private fun selectPreferNotToSay() {
        Analytics.logEvent(
            "Gender Touched",
            "Gender" to "prefer not to say"
        )
        GenderPrefs.saveGender("prefer not to say")
        GenderPrefs.setGenderSelected(true)

        refreshChips()
        closeScreen(this@GenderIdentityActivity)
    }

    // Saves the gender of the tapped chip.
    private fun genderClicked(which: Int) {
        // Any index other than 0 or 1 falls to "others", for example 2 for the third chip.
        val gender = when (which) {
            0 -> "male"
            1 -> "female"
            else -> "others"
        }

        Analytics.logEvent(
            "Gender Touched",
            "Gender" to gender
        )
        GenderPrefs.saveGender(gender)
        GenderPrefs.setGenderSelected(true)

        // Redraws immediately so the tapped chip shows as selected and the previous one clears.
        refreshChips()
    }
}
