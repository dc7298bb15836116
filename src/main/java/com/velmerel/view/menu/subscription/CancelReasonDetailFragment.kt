/*
 * Shows the follow-up screen for one cancellation reason and lets the user either send feedback by
 * email or go on to manage the subscription. The reason arrives as a serializable argument under
 * PARAM_REASON and is read in onCreate. Because onCreate runs before onViewCreated, the when there
 * already sees the reason when it picks the bind method that fills the icon, title, body and
 * button labels. Each button logs an analytics event with the reason's name. The cancel button
 * always finishes the hosting activity, but the send button does so only when a reason is present.
 */
package com.velmerel.view.menu.subscription

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import bh.CancelReasonsItem
import com.velmerel.managers.AnalyticsManager as Analytics
import cf.Navigator
import com.velmerel.facts.R
import nf.buildBodyText
import app.utils.getThemeColor
import databinding.CancelReasonDetailBinding

class CancelReasonDetailFragment : Fragment() {

    /**
     * Holds the layout inflated in onCreateView; every view access goes through getBinding.
     */
    private var binding: CancelReasonDetailBinding? = null

    /**
     * Filled once in onCreate from the fragment arguments and read by the bind, click and
     * analytics code.
     */
    private var selectedReason : CancelReasonsItem? = null

    /**
     * Non-null assertion: calling this before onCreateView has inflated the layout throws.
     */
    private fun getBinding(): CancelReasonDetailBinding = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = CancelReasonDetailBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Picks the bind method by reason; with no match the layout keeps its inflated defaults,
        // yet the buttons below are still wired.
        when (selectedReason) {
            CancelReasonsItem.Glitchy -> bindIssuesContent()
            CancelReasonsItem.Content -> bindContentContent()
            CancelReasonsItem.Expensive -> bindPriceContent()
            CancelReasonsItem.Features -> bindFeaturesContent()
            CancelReasonsItem.Others -> bindOtherContent()
            else -> {}
        }
        getBinding().primaryButton.setOnClickListener { onSendClicked(it) }
        getBinding().secondaryButton.setOnClickListener { onCancelClicked(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is to a non-null type, so a fragment created without a PARAM_REASON argument
        // fails here rather than later.
        selectedReason = arguments?.getSerializable(PARAM_REASON) as CancelReasonsItem

        selectedReason?.let {
            val params : MutableMap<String, Any> = mutableMapOf()
            params["Reason"] = it.name
            Analytics.track("Cancel Subscription Feedback Screen - Viewed", params)
        }
    }

    // region Handle actions
    private fun onSendClicked(view: View) {
        // Without a reason the tap does nothing: no event, no email, and the activity stays open.
        selectedReason?.let {
            val params : MutableMap<String, Any> = mutableMapOf()
            params["Reason"] = it.name
            Analytics.track("Cancel Subscription Feedback Screen - Send Button Tapped", params)
            // Passes the reason itself, not just its name, to the email helper before the activity
            // is closed.
            Navigator.openSupportEmail(requireContext(), it)
            requireActivity().finish()
        }
    }

    private fun onCancelClicked(view: View) {
        selectedReason?.let {
            val params : MutableMap<String, Any> = mutableMapOf()
            params["Reason"] = it.name
            Analytics.track("Cancel Subscription Feedback Screen - Cancel Button Tapped", params)
        }
        // Unlike send, this runs whether or not a reason was set, so cancel always leads to
        // subscription management and closes the activity.
        Navigator.openManageSubscriptions(requireActivity())
        requireActivity().finish()
    }
    // endregion

    // region Handle binds
    private fun bindIssuesContent() {
        getBinding().iconImage.setImageResource(R.drawable.ic_emoji_tools)
        getBinding().titleText.text = getString(R.string.cancel_reason_issues_title)
        // The body is built from three resources, a generic header, the reason-specific text and a
        // generic ending, with a blank line ("\n\n") as separator; the other bind methods share
        // this shape and differ only in the middle resource.
        getBinding().bodyText.text = buildBodyText(
            requireContext(),
            "\n\n",
            R.string.cancel_reason_body_generic_header,
            R.string.cancel_reason_issues_body,
            R.string.cancel_reason_body_generic_ending
        )
        getBinding().primaryButton.text = getString(R.string.send_issues)
        // Every variant gives the secondary button the same label; only the primary label changes
        // with the reason.
        getBinding().secondaryButton.text = getString(R.string.cancel_subscription)
    }

    private fun bindContentContent() {
        getBinding().iconImage.setImageResource(R.drawable.ic_emoji_question)
        // Only this variant tints its icon, using the theme's primary text colour so the
        // drawable's colour comes from the current theme.
        getBinding().iconImage.imageTintList = ColorStateList.valueOf(requireContext().getThemeColor(android.R.attr.textColorPrimary))
        getBinding().titleText.text = getString(R.string.cancel_reason_content_title)
        getBinding().bodyText.text = buildBodyText(
            requireContext(),
            "\n\n",
            R.string.cancel_reason_body_generic_header,
            R.string.cancel_reason_content_body,
            R.string.cancel_reason_body_generic_ending
        )
        getBinding().primaryButton.text = getString(R.string.request_content)
        getBinding().secondaryButton.text = getString(R.string.cancel_subscription)
    }

    private fun bindFeaturesContent() {
        getBinding().iconImage.setImageResource(R.drawable.ic_emoji_new)
        getBinding().titleText.text = getString(R.string.cancel_reason_features_title)
        getBinding().bodyText.text = buildBodyText(
            requireContext(),
            "\n\n",
            R.string.cancel_reason_body_generic_header,
            R.string.cancel_reason_features_body,
            R.string.cancel_reason_body_generic_ending
        )
        getBinding().primaryButton.text = getString(R.string.request_features)
        getBinding().secondaryButton.text = getString(R.string.cancel_subscription)
    }

    private fun bindOtherContent() {
        getBinding().iconImage.setImageResource(R.drawable.ic_emoji_think)
        getBinding().titleText.text = getString(R.string.cancel_reason_other_title)
        getBinding().bodyText.text = buildBodyText(
            requireContext(),
            "\n\n",
            R.string.cancel_reason_body_generic_header,
            R.string.cancel_reason_others_body,
            R.string.cancel_reason_body_generic_ending
        )
        getBinding().primaryButton.text = getString(R.string.tell_reasons)
        getBinding().secondaryButton.text = getString(R.string.cancel_subscription)
    }

    private fun bindPriceContent() {
        getBinding().iconImage.setImageResource(R.drawable.ic_emoji_present)
        getBinding().titleText.text = getString(R.string.cancel_reason_price_title)
        getBinding().bodyText.text = buildBodyText(
            requireContext(),
            "\n\n",
            R.string.cancel_reason_body_generic_header,
            R.string.cancel_reason_price_body,
            R.string.cancel_reason_body_generic_ending
        )
        getBinding().primaryButton.text = getString(R.string.request_lower_price)
        getBinding().secondaryButton.text = getString(R.string.cancel_subscription)
    }
    // endregion

    companion object {
        /**
         * Argument key read in onCreate; the activity's own PARAM_REASON holds the same string.
         */
        const val PARAM_REASON = "param_reason"
    }
}
