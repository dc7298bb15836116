/*
 * Parcelable pairing of a theme with whether the pending action edits it.
 */
package app.themes

import android.os.Parcelable
import com.velmerel.model.themes.Theme3
import kotlinx.parcelize.Parcelize

@Parcelize
data class PendingPreviewAction(val isEdit: Boolean, val theme: Theme3) : Parcelable
