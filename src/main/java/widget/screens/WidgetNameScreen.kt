/*
 * Shows a screen for editing a widget's name. The text field edits only a local copy. The name is
 * reported through onChange when the user leaves, through either the top-bar back icon or the back
 * handler, and then onNavigationClick runs. Both exits go through confirmName, so an empty name is
 * never reported and the caller keeps its previous one. The screen view and back clicks are
 * tracked for analytics.
 */
package widget.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import app.resources.StringRes
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.introductionTitle
import app.view.components.screenTopBar
import app.view.components.textField
import app.theme.AppTheme

@Composable
fun WidgetNameScreen(name: String, onChange: (String) -> Unit, onNavigationClick: () -> Unit) {
    // remember has no key, so name only sets the starting value; a later change to the parameter
    // does not reset what the user typed.
    var widgetName by remember { mutableStateOf(name) }
    TrackScreenViewed("Widget Name Screen - Viewed")
    Scaffold(
        topBar = {
            screenTopBar(
                stringResource(StringRes.widget_name_title),
                {
                    backNavigationIcon {
                        AnalyticsManager.trackBackClick("Widget Name Screen")
                        // The back icon takes the same path as the back handler, after tracking
                        // the click.
                        confirmName(widgetName, onChange, onNavigationClick)
                    }
                },
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            introductionTitle(stringResource(StringRes.widget_name_description))
            textField(
                value = widgetName,
                onValueChange = { widgetName = it },
                label = stringResource(StringRes.widget_name_hint),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Done
                )
            )
        }
    }

    // This intercepts back so the edited name is confirmed before leaving.
    TrackedBackHandlerSimple("Widget Name Screen") {
        onClose(widgetName, onChange, onNavigationClick)
    }
}

/**
 * Only passes through to confirmName; the back handler uses this path.
 */
private fun onClose(str: String, onChange: (String) -> Unit, onNavigationClick: () -> Unit) {
    confirmName(str, onChange, onNavigationClick)
}

// Only a non-empty name is reported before navigating back.
private fun confirmName(str: String, onChange: (String) -> Unit, onNavigationClick: () -> Unit) {
    // Whitespace-only names count as non-empty, so " " is reported.
    if (str.length > 0) {
        onChange(str)
    }
    // Navigation always runs, after onChange, so the caller has the new name before it navigates.
    onNavigationClick()
}
