/*
 * Shows a follow-up screen for one cancellation reason and lets the user either send feedback or
 * go on to cancel. onCreate reads the reason from the fragment arguments under PARAM_REASON and
 * logs a view event. onViewCreated then picks one of five bind functions by that reason to fill
 * the icon, title, body and button texts, and wires the two buttons. Both button handlers log an
 * event carrying the reason's name, hand off to Analytics2 and finish the hosting activity, so the
 * screen closes after either choice. The reason must be set in onCreate before onViewCreated
 * dispatches on it.
 */
package com.velmerel.view.menu.settings.subscription

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import nf.buildBodyText as buildBody
import cf.resolveColor
import com.velmerel.facts.R
import com.velmerel.managers.AnalyticsManager as Analytics
import ie.Analytics2
import databinding.CancelReasonDetailBinding
import bh.CancelReasonsItem as CancelReason

class CancelReasonDetailFragment : Fragment() {

    private var _binding: CancelReasonDetailBinding? = null
    /**
     * Non-null view of _binding that is usable only after onCreateView assigns it; reading it
     * earlier throws a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Selected reason
     */
    private var reason: CancelReason? = null

    /*
     * Click listeners
     */
    private fun onSendClicked(view: View) {
        // With no reason there is nothing to send, so the tap is ignored and the screen stays
        // open.
        val reason = reason ?: return
        Analytics.logEvent("Cancel Subscription Feedback Screen - Send Button Tapped", mapOf("Reason" to reason.name))
        Analytics2.sendFeedback(requireContext(), reason)
        requireActivity().finish()
    }

    private fun onCancelClicked(view: View) {
        // The cancel path runs even when no reason is set; only the analytics event needs the
        // reason's name.
        reason?.let {
            Analytics.logEvent("Cancel Subscription Feedback Screen - Cancel Button Tapped", mapOf("Reason" to it.name))
        }
        Analytics2.cancelSubscription(requireActivity())
        requireActivity().finish()
    }

    /*
     * ViewState to bind
     */
    private fun bindIssuesState() {
        binding.icon.setImageResource(R.drawable.cancel_reason_technical)
        binding.title.text = getString(R.string.cancel_reason_issues_title)
        // buildBody gets a blank-line separator and three string resources: the shared header,
        // this reason's own text and the shared ending. The other bind functions follow the same
        // pattern and differ only in the middle string.
        binding.body.text = buildBody(requireContext(), "\n\n", R.string.cancel_reason_body_generic_header, R.string.cancel_reason_issues_body, R.string.cancel_reason_body_generic_ending)
        binding.mainButton.text = getString(R.string.send_issues)
        binding.cancelButton.text = getString(R.string.cancel_subscription)
    }

    private fun bindContentState() {
        binding.icon.setImageResource(R.drawable.ic_list_solid)
        // Only this state tints its icon, using the colour resolved from the theme's
        // textColorPrimary attribute; the other states set their drawables without a tint.
        binding.icon.imageTintList = ColorStateList.valueOf(resolveColor(requireContext(), android.R.attr.textColorPrimary))
        binding.title.text = getString(R.string.cancel_reason_content_title)
        binding.body.text = buildBody(requireContext(), "\n\n", R.string.cancel_reason_body_generic_header, R.string.cancel_reason_content_body, R.string.cancel_reason_body_generic_ending)
        binding.mainButton.text = getString(R.string.request_content)
        binding.cancelButton.text = getString(R.string.cancel_subscription)
    }

    private fun bindFeaturesState() {
        binding.icon.setImageResource(R.drawable.cancel_reason_features)
        binding.title.text = getString(R.string.cancel_reason_features_title)
        binding.body.text = buildBody(requireContext(), "\n\n", R.string.cancel_reason_body_generic_header, R.string.cancel_reason_features_body, R.string.cancel_reason_body_generic_ending)
        binding.mainButton.text = getString(R.string.request_features)
        binding.cancelButton.text = getString(R.string.cancel_subscription)
    }

    private fun bindOtherState() {
        binding.icon.setImageResource(R.drawable.cancel_reason_other)
        binding.title.text = getString(R.string.cancel_reason_other_title)
        binding.body.text = buildBody(requireContext(), "\n\n", R.string.cancel_reason_body_generic_header, R.string.cancel_reason_others_body, R.string.cancel_reason_body_generic_ending)
        binding.mainButton.text = getString(R.string.tell_reasons)
        binding.cancelButton.text = getString(R.string.cancel_subscription)
    }

    private fun bindPriceState() {
        binding.icon.setImageResource(R.drawable.cancel_discount)
        binding.title.text = getString(R.string.cancel_reason_price_title)
        binding.body.text = buildBody(requireContext(), "\n\n", R.string.cancel_reason_body_generic_header, R.string.cancel_reason_price_body, R.string.cancel_reason_body_generic_ending)
        binding.mainButton.text = getString(R.string.request_lower_price)
        binding.cancelButton.text = getString(R.string.cancel_subscription)
    }

    /*
     * Lifecycle
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The caller must put a CancelReason under PARAM_REASON, because the value is read back as
        // a Serializable. getSerializable(String) is deprecated on newer Android versions, which
        // is why this method suppresses the deprecation warning.
        reason = arguments?.getSerializable(PARAM_REASON) as CancelReason
        reason?.let {
            Analytics.logEvent("Cancel Subscription Feedback Screen - Viewed", mapOf("Reason" to it.name))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = CancelReasonDetailBinding.inflate(inflater, container, false).also {
        _binding = it
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Dispatch
        when (reason) {
            // Each known reason maps to exactly one bind function; for example, Expensive uses the
            // price texts and Glitchy uses the issues texts. Any other value, including null,
            // falls to else and leaves the layout's default contents.
            CancelReason.Content -> bindContentState()
            CancelReason.Expensive -> bindPriceState()
            CancelReason.Features -> bindFeaturesState()
            CancelReason.Glitchy -> bindIssuesState()
            CancelReason.Others -> bindOtherState()
            else -> Unit
        }

        // Listeners
        binding.mainButton.setOnClickListener(::onSendClicked)
        // Both listeners are set whatever the reason. With no reason, the main button does
        // nothing, while the cancel button still cancels and closes.
        binding.cancelButton.setOnClickListener(::onCancelClicked)
    }

    /*
     *  Static
     */
    companion object {

        /**
         * Argument key of the selected reason
         */
        const val PARAM_REASON = "param_reason"
    }

}
