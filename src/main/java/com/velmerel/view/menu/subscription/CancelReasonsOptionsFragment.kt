/*
 * Lists every cancellation reason as a selectable row and reports the chosen one to the hosting
 * activity. Tapping a row stores the reason and rebuilds the whole list from the enum, so each
 * row's selection mark comes from comparing its value with selectedReason. Continue logs the
 * choice and sends it back as a fragment result under
 * CancelSubscriptionReasonsActivity.REQUEST_REASON. If nothing was tapped, it falls back to
 * Others.
 */
package com.velmerel.view.menu.subscription

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.DiffUtil
import bh.CancelReasonsItem
import com.velmerel.managers.AnalyticsManager as Analytics
import jg.ReasonItem
import jg.ReasonsAdapter
import pf.CollectionItemDecoration
import pf.SpacingItemDecoration
import te.CancelReasonsOptionsBinding

class CancelReasonsOptionsFragment : Fragment() {

    private var binding: CancelReasonsOptionsBinding? = null

    private var selectedReason : CancelReasonsItem? = null

    private var adapter: ReasonsAdapter? = null

    private fun getBinding(): CancelReasonsOptionsBinding = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CancelReasonsOptionsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding along with the view, so a later getBinding throws instead of touching
        // a destroyed layout.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = ReasonsAdapter(DiffCallback()) {
            // The adapter hands back the tapped item; its reason is cast back to the enum, and the
            // list is resubmitted to move the highlight.
            selectedReason = it.reason as CancelReasonsItem
            submitReasons()
        }

        getBinding().recyclerView.addItemDecoration(SpacingItemDecoration(0))
        getBinding().recyclerView.addItemDecoration(CollectionItemDecoration(requireContext(), 0))
        getBinding().recyclerView.adapter = adapter
        getBinding().continueButton.setOnClickListener { onContinueClicked(it) }

        // Initial list; no row is marked unless selectedReason survived from an earlier view of
        // this same fragment instance.
        submitReasons()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.track("Cancel Subscription Reasons Screen - Viewed")
    }

    // region Handle actions
    private fun onContinueClicked(view: View) {
        // Continue works without a selection: if no row was tapped, Others is sent.
        val reason = selectedReason ?: CancelReasonsItem.Others
        Analytics.track("Cancel Subscription Reasons Screen - Continue Button Tapped",
            "Reason" to reason)
        // The key "result" must match the one the activity reads in its result listener, or the
        // cast there receives null.
        setFragmentResult(CancelSubscriptionReasonsActivity.REQUEST_REASON, bundleOf("result" to reason))
    }
    // endregion

    private fun submitReasons() {
        adapter?.submitList(CancelReasonsItem.values().map {
            it.createReasonItem(requireContext())
        })
    }

    private fun CancelReasonsItem.createReasonItem(context: Context): ReasonItem {
        return ReasonItem(
            reason = this,
            label = context.getString(this.titleRes),
            isSelected = this == selectedReason
        )
    }

    class DiffCallback : DiffUtil.ItemCallback<ReasonItem>() {
        override fun areItemsTheSame(oldItem: ReasonItem, newItem: ReasonItem): Boolean {
            // Both checks compare by reference (===), not by equals.
            return oldItem.label === newItem.label
        }

        override fun areContentsTheSame(oldItem: ReasonItem, newItem: ReasonItem): Boolean {
            return oldItem.reason === newItem.reason
        }
    }
}
