/*
 * Shows a modal bottom sheet of actions for one theme, with its preview sized from the screen
 * height. The preview's renderer is picked from the background type. The first button is save or
 * remove depending on isSaved, so only one of those callbacks is reachable at a time, and edit is
 * always shown. The sheet does not hide itself after a button tap; only a dismissal calls
 * onDismiss.
 */
package app.themes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model.MediaKind
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.PrimaryButton
import app.view.components.SecondaryButton
import com.velmerel.model.themes.Theme2
import preview.ThemeBackgroundPreview

/**
 * The sheet a long press on a theme opens: a preview of the theme [previewFraction] of the screen
 * high, then save (or remove, when [isSaved]) and edit. Dismissing the sheet calls [onDismiss].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThemeLongPressActions(
    themeId: String,
    background: Theme2?,
    isSaved: Boolean,
    onSaveClick: () -> Unit,
    onRemoveClick: () -> Unit,
    onEditClick: () -> Unit,
    onDismiss: () -> Unit,
    previewFraction: Float,
) {
    // screenHeightDp is in dp, so the product is a height. For example, an 800 dp screen with
    // previewFraction 0.4 gives a 320 dp preview.
    val previewHeight = LocalConfiguration.current.screenHeightDp.dp * previewFraction
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = AppTheme.colorScheme.background) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Shared by both preview branches, so either renderer gets the same height, 60% width
            // and rounded corners.
            val previewModifier = Modifier
                .height(previewHeight)
                .fillMaxWidth(0.6f)
                .clip(RoundedCornerShape(16.dp))
            // Image themes are drawn from their downloaded files, the others from their colours.
            if (background?.type == MediaKind.image) {
                // Looks the theme up by themeId, not from background, so the image comes from the
                // repository entry with that id.
                ThemeBackgroundDetail(themeId, previewModifier)
            } else {
                // Also reached when background is null, because a null type never equals image;
                // the preview then receives null.
                ThemeBackgroundPreview(background, previewModifier)
            }
            // Saved themes offer the lower-emphasis remove button, and unsaved ones the primary
            // save button.
            if (isSaved) {
                SecondaryButton(
                    text = stringResource(StringRes.remove),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onRemoveClick,
                )
            } else {
                PrimaryButton(
                    text = stringResource(StringRes.save),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onSaveClick,
                )
            }
            // Edit stays below whichever of save or remove is shown.
            SecondaryButton(
                text = stringResource(StringRes.themeLongPressEdit),
                modifier = Modifier.fillMaxWidth(),
                onClick = onEditClick,
            )
        }
    }
}
