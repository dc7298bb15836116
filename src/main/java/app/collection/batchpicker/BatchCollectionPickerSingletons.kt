/*
 * Three composable lambdas render parts of the batch collection picker with fixed sample data and
 * no-op callbacks. They show the picker with the move-to action over two sample collections, the
 * move-to icon at 24 dp with the theme's icon tint, and the picker inside the default bottom sheet
 * content.
 */
package app.collection.batchpicker

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.resources.StringIds
import app.theme.AppTheme
import app.view.components.BottomSheets
import com.velmerel.model.Collection

object BatchCollectionPickerSingletons {
    val pickerPreview: @Composable () -> Unit = {
        BatchCollectionPicker.showContent(
            action = ContentSelectionAction.MoveTo,
            collections = listOf(
                Collection(id = "1", name = "Morning"),
                Collection(id = "2", name = "Work")
            ),
            onCollectionSelected = {},
            onCreateNewCollection = {}
        )
    }

    val iconPreview: @Composable () -> Unit = {
        Icon(
            painter = painterResource(StringIds.moveToIcon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = AppTheme.colorScheme.iconTint()
        )
    }

    /**
     * Reuses pickerPreview, so any change to its sample data also shows up here.
     */
    val listPreview: @Composable () -> Unit = {
        BottomSheets.defaultBottomSheetContent(
            content = pickerPreview
        )
    }
}
