/*
 * Shows a short-lived bottom sheet confirming that a bookmark was saved to, or removed from, a
 * named collection. The type, collection name and hide delay come in as newInstance arguments, are
 * read in onCreate and are saved again for recreation. onViewCreated fills the text for the saved
 * or removed variant and may schedule an auto-dismiss. The saved variant's buttons post a
 * BookmarkAction to the parent under "bookmark_bottomsheet" and close the sheet. PopupManager is
 * told when the view is shown and when it is destroyed.
 */
package com.velmerel.view.menu.more.collections

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.bold
import androidx.core.text.color
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velmerel.managers.PopupManager
import com.velmerel.managers.trackEvent
import databinding.BottomSheetBookmarkBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import res.R

class BookmarkBottomSheet : BottomSheetDialogFragment() {

    private var collectionName: String? = null
    /**
     * 0 selects the saved variant; any other value selects the removed variant.
     */
    private var bookmarkType = 0
    private var _binding: BottomSheetBookmarkBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!
    /**
     * -1 means the sheet stays until the user closes it.
     */
    private var hideDelay = -1L

    companion object {

        fun newInstance(type: Int, collection: String, hideDelay: Long) =
            BookmarkBottomSheet().apply {
                arguments = bundleOf(
                    "type" to type,
                    "collection" to collection,
                    "hideDelay" to hideDelay
                )
            }
    }


    /**
     * Saved state is preferred over the original arguments, and if both are absent the defaults 0
     * and -1 apply. These keys must match the ones written by newInstance and onSaveInstanceState.
     */
    private fun readArguments(savedInstanceState: Bundle?) = with (savedInstanceState ?: arguments) {
        collectionName = this?.getString("collection")
        bookmarkType = this?.getInt("type", 0) ?: 0
        hideDelay = this?.getLong("hideDelay", -1L) ?: -1L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BottomSheetBookmarkBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with PopupManager.onShown in onViewCreated, so each created view reports one hide.
        PopupManager.onHidden()
        _binding = null
    }

    private fun setupBookmarkViews(view: View) = with (binding) {
        textView.text = SpannedString(SpannableStringBuilder().apply {
            bold {
                append(getString(R.string.bookmark_saved))
            }
            color(ContextCompat.getColor(view.context, R.color.bookmark_text_highlight)) {
                append(" ")
                append(getString(R.string.bookmark_saved_to))
                append(" ")
            }
            bold { append(collectionName) }
        })

        bookmarkIcon.setImageResource(R.drawable.ic_bookmark)
        buttonBookmark.setOnClickListener(::onRemoveClicked)
        changeCollection.setOnClickListener(::onChangeCollectionClicked)
    }

    private fun setupRemoveViews(view: View) = with (binding) {
        textView.text = SpannedString(SpannableStringBuilder().apply {
            bold {
                append(getString(R.string.bookmark_removed))
            }
            color(ContextCompat.getColor(view.context, R.color.bookmark_text_highlight)) {
                append(" ")
                append(getString(R.string.bookmark_removed_from))
                append(" ")
            }
            bold { append(collectionName) }
        })

        // The removed variant offers no further actions, so both buttons are hidden.
        buttonBookmark.isVisible = false
        changeCollection.isVisible = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("collection", collectionName)
        outState.putInt("type", bookmarkType)
        outState.putLong("hideDelay", hideDelay)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the sheet logs the view event again; the removed
        // variant is never logged.
        if (bookmarkType == 0) {
            trackEvent("Save To Collection Popup - Viewed")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PopupManager.onShown()
        if (bookmarkType == 0) {
            setupBookmarkViews(view)
        }
        else {
            setupRemoveViews(view)
        }

        if (hideDelay != -1L) {
            // Tied to the view lifecycle, so the pending dismiss is cancelled if the view is
            // destroyed first. For example, a hideDelay of 3000 closes the sheet about three
            // seconds after the view is created.
            viewLifecycleOwner.lifecycleScope.launch {
                delay(hideDelay)
                dismissAllowingStateLoss()
            }
        }
    }

    private fun onChangeCollectionClicked(view: View) {
        trackEvent("Save To Collection Popup - Change Collection Touched")
        // The parent listening on this key receives ChangeCollection under "result".
        setFragmentResult("bookmark_bottomsheet", bundleOf("result" to BookmarkAction.ChangeCollection))
        dismissAllowingStateLoss()
    }

    private fun onRemoveClicked(view: View) {
        trackEvent("Save To Collection Popup - Remove Touched")
        setFragmentResult("bookmark_bottomsheet", bundleOf("result" to BookmarkAction.Remove))
        dismissAllowingStateLoss()
    }
}
