package app.view.components

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import app.theme.AppTheme

/** The drag handle of the app's bottom sheets, in the theme's drag handler colour. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun customDragHandler() {
    BottomSheetDefaults.DragHandle(color = AppTheme.colorScheme.dragHandlerColor())
}
