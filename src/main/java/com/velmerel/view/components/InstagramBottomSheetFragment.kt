/*
 * Shows a Material bottom sheet whose Compose content offers dismiss and share actions. Dismiss
 * just closes the sheet. Share first posts an empty fragment result under the
 * "INSTRAGRAM_SHARE_BOTTOM_SHEET" key and then closes. A host must listen on that exact key,
 * spelled as it stands.
 */
package com.velmerel.view.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import sheets.instagramBottomSheet
import app.theme.AppTheme

class InstagramBottomSheetFragment : BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The ComposeView is created from the fragment's context and returned as the fragment's
        // whole view.
        return ComposeView(requireContext()).apply {
            setContent { RenderSheet() }
        }
    }

    @Composable
    private fun RenderSheet() {
        AppTheme {
            instagramBottomSheet(
                onDismiss = { onDismissClicked() },
                onShare = { onShareClicked() },
            )
        }
    }

    private fun onDismissClicked() {
        super.dismiss()
    }

    // Tells the host that sharing to Instagram was chosen, then closes the sheet.
    private fun onShareClicked() {
        // The bundle is empty, so only the arrival of a result under this key carries meaning for
        // the listener.
        setFragmentResult("INSTRAGRAM_SHARE_BOTTOM_SHEET", bundleOf())
        super.dismiss()
    }

    companion object {
        fun newInstance(): InstagramBottomSheetFragment {
            return InstagramBottomSheetFragment()
        }
    }
}
