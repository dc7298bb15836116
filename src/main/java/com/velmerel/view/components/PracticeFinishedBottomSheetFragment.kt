/*
 * The one result is sent from onDismiss, which both buttons reach through dismiss(); the
 * resultSent flag stops a second dismissal from answering again.
 */
package com.velmerel.view.components

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velmerel.cheerleader.databinding.DialogPracticeFinishedBinding

/**
 * Congratulates the user once a practice is completed. However it is closed (done, cancel or
 * dismissed), the host gets the fragment result "PRACTICE_FINISHED_BOTTOM_SHEET" once.
 */
class PracticeFinishedBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Held per instance and not saved, so a recreated sheet starts at false.
     */
    private var resultSent = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = DialogPracticeFinishedBinding.inflate(inflater, container, false)
        binding.btnDone.setOnClickListener { dismiss() }
        binding.txtCancel.setOnClickListener { dismiss() }
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // During a configuration change the dialog is torn down to be rebuilt, so no result is
        // sent then.
        if (!resultSent && !requireActivity().isChangingConfigurations) {
            resultSent = true
            // The bundle is empty; the host learns only that the sheet closed.
            setFragmentResult(REQUEST_KEY, bundleOf())
        }
        super.onDismiss(dialog)
    }

    companion object {
        private const val REQUEST_KEY = "PRACTICE_FINISHED_BOTTOM_SHEET"

        fun newInstance(): PracticeFinishedBottomSheetFragment = PracticeFinishedBottomSheetFragment()
    }
}
