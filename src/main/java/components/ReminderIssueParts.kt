package components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.theme.AppTheme

// Parts of the reminders troubleshooting screen.

/**
 * Runs [action] each time the screen's lifecycle reaches [state] (e.g. on every resume), for as
 * long as the caller stays in composition.
 */
@Composable
fun onLifecycleEffect(state: Lifecycle.State, action: suspend () -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val currentAction = rememberUpdatedState(action)
    LaunchedEffect(lifecycleOwner, state) {
        lifecycleOwner.lifecycle.repeatOnLifecycle(state) { currentAction.value() }
    }
}

/** A table cell with its [title] above [content]. */
@Composable
fun tableInformation(title: String, content: @Composable () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(text = title, style = AppTheme.typography.body, color = AppTheme.colorScheme.textPrimary())
        content()
    }
}
