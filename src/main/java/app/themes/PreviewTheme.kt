/*
 * Sealed, parcelable choice between previewing and editing a theme; each case carries its theme.
 */
package app.themes

import android.os.Parcelable
import com.velmerel.model.themes.Theme3
import kotlinx.parcelize.Parcelize

sealed interface PreviewTheme : Parcelable {
    @Parcelize
    class ThemePreviewAction(val theme: Theme3) : PreviewTheme

    @Parcelize
    class ThemeEditAction(val theme: Theme3) : PreviewTheme
}
