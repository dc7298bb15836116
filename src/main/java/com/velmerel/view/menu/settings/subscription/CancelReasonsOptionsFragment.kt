/*
 * Lists every cancellation reason as a selectable row and reports the chosen one to the parent
 * through a fragment result. The adapter's click callback stores the tapped reason in
 * selectedReason and rebuilds the whole list, so each item's selected flag is recomputed against
 * that single field. Continue logs the reason and sends it under the key "result" for the request
 * key "request_reason", falling back to Others when nothing was picked. The binding lives from
 * onCreateView to onDestroyView.
 */
package com.velmerel.view.menu.settings.subscription

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.DiffUtil
import ag.ReasonAdapter
import ag.ReasonItem
import ef.DividerDecoration
import ef.SpacingDecoration
import com.velmerel.managers.AnalyticsManager as Analytics
import te.CancelReasonsOptionsBinding
import bh.CancelReasonsItem as CancelReason

class CancelReasonsOptionsFragment : Fragment() {

    private var _binding: CancelReasonsOptionsBinding? = null
    private val binding get() = _binding!!

    /**
     * Selected reason
     */
    private var selectedReason: CancelReason? = null

    /**
     * Adapter
     */
    private var adapter: ReasonAdapter? = null

    /**
     * Click listeners
     */
    private fun onContinueClicked(view: View) {
        // Tapping Continue without choosing still delivers a result, with Others as the reason.
        val reason = selectedReason ?: CancelReason.Others
        Analytics.logEventWithParam("Cancel Subscription Reasons Screen - Continue Button Tapped", "Reason" to reason)
        // The parent must listen on "request_reason" to receive this; bundleOf stores the enum
        // value as a Serializable under "result".
        setFragmentResult("request_reason", bundleOf("result" to reason))
    }

    /**
     * Helpers
     */
    private fun populateReasons() {
        // Builds one item per enum constant in declaration order. For example, after Features is
        // tapped, only the Features item has selected = true.
        adapter?.submitList(CancelReason.values().map { createReasonItem(reason = it, context = requireContext()) })
    }

    private fun createReasonItem(reason: CancelReason, context: Context): ReasonItem {
        return ReasonItem(reason, label = context.getString(reason.labelRes), selected = (reason == selectedReason))
    }

    /**
     * Lifecycle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEventWithParam("Cancel Subscription Reasons Screen - Viewed")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = CancelReasonsOptionsBinding.inflate(inflater, container, false).also {
        _binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from keeping views alive after they are
        // destroyed; binding throws if it is read after this point.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Create adapter
        adapter = ReasonAdapter(ReasonDiffCallback()) { item ->
            selectedReason = item.reason
            // Resubmitting the full list is how the selection mark moves: the previously selected
            // item loses its flag and the tapped one gains it.
            populateReasons()
        }

        // Adapter
        binding.recyclerView.run {
            // Add decorations
            addItemDecoration(SpacingDecoration())
            addItemDecoration(DividerDecoration(requireContext()))

            // Set adapter
            adapter = this@CancelReasonsOptionsFragment.adapter
        }

        // Listeners
        binding.continueButton.setOnClickListener(::onContinueClicked)

        // Populate
        populateReasons()
    }

    /**
     * Diff callback
     */
    class ReasonDiffCallback : DiffUtil.ItemCallback<ReasonItem>() {
        override fun areItemsTheSame(oldItem: ReasonItem, newItem: ReasonItem): Boolean {
            return oldItem.selected == newItem.selected
        }

        override fun areContentsTheSame(oldItem: ReasonItem, newItem: ReasonItem): Boolean {
            return oldItem.reason == newItem.reason
        }
    }

}
