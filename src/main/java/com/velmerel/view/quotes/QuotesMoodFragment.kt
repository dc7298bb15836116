/*
 * Shows a bottom sheet asking the user to pick a mood, and reports the outcome to its parent as
 * the "mood_picker" fragment result under the "result" key. onViewCreated fills in the header,
 * wires each mood view to a mood from the repository and hooks up the close and skip buttons. Each
 * path (selecting, closing or skipping) sets exactly one result and then dismisses the sheet.
 */
package com.velmerel.view.quotes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velmerel.facts.R
import com.velmerel.model.MoodItem
import com.velmerel.managers.Analytics
import ie.MotivationManager
import ie.MoodRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import md.Experiments
import databinding.MoodPopupBinding

class QuotesMoodFragment : BottomSheetDialogFragment() {

    private var binding: MoodPopupBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val getBinding get() = binding!!
    /**
     * Built fresh on each read, in the layout order mood1 to mood5, which is the order
     * setupMoodViews indexes into.
     */
    private val getMoodViews get() = listOf(getBinding.mood1, getBinding.mood2, getBinding.mood3, getBinding.mood4, getBinding.mood5)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return MoodPopupBinding.inflate(inflater, container, false).let {
            binding = it
            it.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateHeader()
        setupMoodViews()
        bindClickListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to a sheet that is still open records another view
        // and logs another event.
        MoodRepository.recordPopupView()
        Analytics.logEvent("Mood Popup - Viewed")
    }

    private fun updateHeader() {
        if (Experiments.isEnabled()) {
            getBinding.skip.visibility = View.VISIBLE
            getBinding.subtitle.text = "Track your mood to display the best quotes for you"
        }
        if (MotivationManager.userName() != null) getBinding.title.text = getString(R.string.mood_tracker_select_mood_popup_title_named, MotivationManager.userName())
    }

    private fun setupMoodViews() {
        // The first mood is dropped and the rest map by index onto the five views, so the list
        // must hold at most six moods; for example, moods[3] gets index 2 and lands on mood3.
        MoodRepository.moods(requireContext()).drop(1).forEachIndexed { i, d ->
            val view = getMoodViews[i]
            view.isSelected = false
            (view.getChildAt(0) as ImageView).setImageResource(d.icon)
            view.setOnClickListener { selectMood(i, d) }
        }
    }

    private fun selectMood(i: Int, d: MoodItem) {
        Analytics.logEventWithProperties("Mood Popup - Mood Selected", mapOf("Mood" to d.id, "Origin" to "Popup"))
        getMoodViews[i].isSelected = true
        // The 300 ms delay keeps the selected state visible before dismissing; because the
        // coroutine is tied to the view's lifecycle, no result is sent if the view is destroyed
        // first.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(300)
            setFragmentResult("mood_picker", bundleOf("result" to MoodPickerResult.Selected(d)))
            dismiss()
        }
    }

    private fun bindClickListeners() {
        getBinding.close.setOnClickListener {
            Analytics.logEvent("Mood Registered Popup - Close Button Tapped")
            setFragmentResult("mood_picker", bundleOf("result" to MoodPickerResult.Closed))
            dismiss()
        }
        getBinding.skip.setOnClickListener {
            Analytics.logEvent("Mood Popup - Don’t ask me again")
            setFragmentResult("mood_picker", bundleOf("result" to MoodPickerResult.DontAskAgain))
            dismiss()
        }
    }

    companion object Factory {
        fun newInstance() = QuotesMoodFragment()
    }
}
