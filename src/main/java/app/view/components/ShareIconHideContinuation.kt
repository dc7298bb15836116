/*
 * Dismisses the popup that label names after a one-second wait, then calls onShow.
 */
package app.view.components

import kotlinx.coroutines.delay

object ShareIconHideContinuation {
    suspend operator fun invoke(label: String?, favoriteIcon: AlignedPopupState, shareIcon: AlignedPopupState, bookmarkIcon: AlignedPopupState, moreInfo: AlignedPopupState, onShow: () -> Unit) {
        when (label) {
            "favoriteIconMain" -> {
                delay(1000L)
                favoriteIcon.dismiss()
            }

            "shareIconMain" -> {
                delay(1000L)
                shareIcon.dismiss()
            }

            "bookmarkIconMain" -> {
                delay(1000L)
                bookmarkIcon.dismiss()
            }
            "moreInfoMain" -> {
                delay(1000L)
                moreInfo.dismiss()
            }
        }

        // onShow runs for any non-null label: after the dismissal for the four known labels, and
        // at once for any other label. A null label skips everything.
        if (label != null) {
            onShow()
        }
    }
}
