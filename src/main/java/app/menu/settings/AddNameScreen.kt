/*
 * Lets the user edit the stored username and then save or clear it. AddNameScreen reads the stored
 * name once, keeps the edited text in state, and passes that text to AddNameScreenContent together
 * with a change flag based on a trimmed comparison. AddNameScreenContent draws the top bar, the
 * text field and the Save button. Save is enabled only when the trimmed text differs from the
 * trimmed starting name. Tapping it logs an analytics event, clears or saves the stored name,
 * clears the feed and then calls onContinue, while the top-bar back icon leaves through
 * onBackClicked without saving.
 */
package app.menu.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.introductionTitle
import app.view.components.primaryButton
import app.view.components.backNavigationIcon
import app.view.components.screenTopBar
import app.view.components.textField
import app.resources.StringRes
import app.theme.AppTheme
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.UsernameStore

@Composable
fun AddNameScreen(
    onBackClicked: () -> Unit,
    onContinue: () -> Unit
) {
    // Read once when this screen enters composition; a missing stored name becomes an empty
    // string, so the field then starts empty.
    val initialName = remember { UsernameStore.getStoredUsername().orEmpty() }
    var name by remember { mutableStateOf(initialName) }
    // Both sides are trimmed, so whitespace-only edits do not count: stored "Ana" with text "Ana "
    // gives false, and no stored name with text "  " also gives false.
    val hasChanges = name.trim() != initialName.trim()
    AddNameScreenContent(
        value = name,
        onValueChanged = { name = it },
        hasChanges = hasChanges,
        onContinue = onContinue,
        onClose = onBackClicked
    )
}

@Composable
fun AddNameScreenContent(
    value: String,
    onValueChanged: (String) -> Unit,
    hasChanges: Boolean,
    onContinue: () -> Unit,
    onClose: () -> Unit
) {
    val focusManager = LocalFocusManager.current
    TrackScreenViewed("Add Name Screen - Viewed")
    Scaffold(
        topBar = {
            screenTopBar(
                title = stringResource(id = StringRes.addNameTitle),
                navigationIcon = {
                    backNavigationIcon(onClick = {
                        AnalyticsManager.trackEvent("Add Name Screen - Back Button Tapped")
                        onClose()
                    })
                }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            introductionTitle(
                text = stringResource(id = StringRes.addNameHeadline)
            )

            // Each edit goes up through onValueChanged, which updates name and recomputes
            // hasChanges; the keyboard's Done action only clears focus and does not save.
            textField(
                value = value,
                onValueChange = { onValueChanged(it) },
                modifier = Modifier.fillMaxWidth(),
                label = stringResource(id = StringRes.nameLabel),
                keyboardActions = KeyboardActions(
                    onDone = { focusManager.clearFocus() }
                ),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Done
                )
            )

            // Pushes the save button to the bottom of the column
            Spacer(modifier = Modifier.weight(1f))

            // Clickable only when hasChanges is true; on tap the stored name is updated before the
            // feed is cleared and before onContinue navigates away.
            primaryButton(
                text = stringResource(id = StringRes.save),
                modifier = Modifier.fillMaxWidth(),
                enabled = hasChanges,
                onClick = {
                    AnalyticsManager.trackEvent(
                        "Add Name Screen - Save Button Tapped",
                        "name" to value
                    )
                    if (value.isBlank()) {
                        // Blank text removes the stored name instead of saving whitespace;
                        // non-blank text is saved exactly as typed, surrounding spaces included.
                        UsernameStore.clearUsername()
                    } else {
                        UsernameStore.saveUsername(value)
                    }
                    FeedManager.clearFeed()
                    onContinue()
                }
            )
        }
    }
    // Receives the same onClose callback as the top-bar icon, but the icon's "Back Button Tapped"
    // event is not logged on this path.
    TrackedBackHandlerSimple("Add Name Screen", onClose)
}
