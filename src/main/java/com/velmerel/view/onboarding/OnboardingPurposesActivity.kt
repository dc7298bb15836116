/*
 * Runs the onboarding step where the user picks one or more reasons for using the app. Five goal
 * views are matched by position to the five Purpose entries, and tapping a view toggles its index
 * in selectedPurposes. updateContinueButton keeps the Continue button enabled only while something
 * is selected. On Continue, the chosen purpose names go to Analytics as a user property and an
 * event, and then the activity moves to the next screen and finishes.
 */
package com.velmerel.view.onboarding

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.velmerel.facts.R
import com.velmerel.utils.fadeToAlpha
import com.velmerel.utils.fadeView
import navigation.Navigator
import com.velmerel.managers.Analytics
import app.transition.BaseActivity
import databinding.ActivityOnboardingPurposesBinding

class OnboardingPurposesActivity : BaseActivity() {

    private val binding by lazy { ActivityOnboardingPurposesBinding.inflate(layoutInflater) }

    /**
     * Holds indices into Purpose.values(), not enum values. The `+` and `toSet()` calls build
     * insertion-ordered sets, so the indices stay in the order the user tapped them.
     */
    private var selectedPurposes = emptySet<Int>()

    enum class Purpose(val labelRes: Int) {
        Enhance(R.string.onboarding_purpose_option_enhance),
        Test(R.string.onboarding_purpose_option_test),
        Job(R.string.onboarding_purpose_option_job),
        Enjoy(R.string.onboarding_purpose_option_enjoy),
        Other(R.string.onboarding_purpose_option_other)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupScreen()
        handleUserInteraction()

        // A null bundle means a first launch rather than a recreation, so the view event is logged
        // only once per visit.
        if (savedInstanceState == null) {
            Analytics.trackEvent("Onboarding Purposes Screen - Viewed")
        }

        animateViews()
        setupGoalViews()
        // Disables the button at once without touching alpha, because animateViews is already
        // fading it toward 0.5.
        updateContinueButton(animate = false)
    }

    private fun animateViews() {
        binding.txtTitle.fadeView(duration = 800, startDelay = 500)
        binding.purposes.fadeView(duration = 600, startDelay = 1400)
        binding.btnContinue.fadeToAlpha(duration = 600, startDelay = 2000, targetAlpha = 0.5f)
    }

    private fun getGoalViews(): List<TextView> = listOf(
        binding.goal1,
        binding.goal2,
        binding.goal3,
        binding.goal4,
        binding.goal5
    )

    /**
     * Turns indices back into lowercase enum names. Indices without a Purpose entry are dropped.
     * For example, tapping goal3 and then goal1 gives indices 2 and 0, which become ["job",
     * "enhance"].
     */
    private fun getSelectedPurposeNames(): List<String> {
        return selectedPurposes
            .mapNotNull { index -> Purpose.values().getOrNull(index) }
            .map { it.name.lowercase() }
            .toList()
    }

    private fun setupGoalViews() {
        val views = getGoalViews()
        // The view at position i gets the label of Purpose entry i. A view with no matching entry
        // would get null text.
        views.forEachIndexed { index, goalView ->
            goalView.text = Purpose.values().getOrNull(index)?.let { getString(it.labelRes) }
            goalView.setOnClickListener { v ->
                toggleGoal(index, goalView, v)
            }
        }

        binding.btnContinue.setOnClickListener { onContinueClicked(it) }
    }

    private fun toggleGoal(index: Int, textView: TextView, anchor: View) {
        // Tapping the same view twice returns both the set and the view's selected state to how
        // they were.
        if (selectedPurposes.contains(index)) {
            // Unselect
            textView.isSelected = false
            selectedPurposes = selectedPurposes.filter { it != index }.toSet()
        } else {
            // Select
            textView.isSelected = true
            selectedPurposes = selectedPurposes + index
        }

        updateContinueButton(animate = true)
    }

    private fun onContinueClicked(view: View) {
        val selectedPurposeNames = getSelectedPurposeNames()

        Analytics.setUserProperties(
            "Purposes" to selectedPurposeNames.joinToString()
        )

        Analytics.logEvent(
            event = "Onboarding Purposes Screen - Continue Button Tapped",
            params = mapOf(
                "Selected Purposes" to selectedPurposeNames,
                "Purposes Order" to Purpose.values().map { it.name.lowercase() }
            )
        )

        startActivity(Navigator.buildIntent(this))
        applyTransition()
        // Finishing removes this screen from the back stack.
        finish()
    }

    private fun updateContinueButton(animate: Boolean) {
        binding.btnContinue.isEnabled = selectedPurposes.isNotEmpty()
        if (!animate) return

        // Cancels the entry fade first, so it cannot overwrite the alpha set here. The result is
        // full opacity when enabled and 0.5 when disabled.
        binding.btnContinue.animate().cancel()
        binding.btnContinue.alpha = if (binding.btnContinue.isEnabled) {
            1f
        } else {
            0.5f
        }
    }
}
