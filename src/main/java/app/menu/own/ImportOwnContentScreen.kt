/*
 * Shows a screen where the user types or pastes text and saves it, and connects that screen to its
 * view model. ImportOwnContentScreen collects the view model's UI state, passes edits, pastes and
 * saves back to it, and reacts to two state fields: a result triggers a reset and then the
 * onImported callback, and a failure shows a snackbar and then clearError. ImportOwnContentContent
 * draws only what the state and callbacks it receives describe. Both the back gesture and the top
 * bar's back icon go through one close routine that does nothing while a save is running.
 */
package app.menu.own

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.rememberSnackbarHostState
import app.view.components.backNavigationIcon
import components.messageSnackbarHost
import app.view.components.primaryButton
import components.primaryContentButton
import app.view.components.screenTopBar
import components.smallPrimaryButton
import components.textEditorField
import app.resources.StringRes
import app.theme.AppTheme

/**
 * Stateless body of the screen, so it can be shown with any state and callbacks. The header slot
 * becomes the Scaffold's snackbar host.
 */
@Composable
internal fun ImportOwnContentContent(
    uiState: ImportOwnContentState,
    onClose: () -> Unit,
    onTextChanged: (String) -> Unit,
    onPaste: () -> Unit,
    onSave: () -> Unit,
    header: @Composable () -> Unit = {},
) {
    val focusRequester = remember { FocusRequester() }

    // Keyed on Unit, so it runs once each time the content enters composition. runCatching
    // swallows any exception from requestFocus, so a failed focus request leaves the field
    // unfocused instead of crashing.
    LaunchedEffect(Unit) {
        runCatching { focusRequester.requestFocus() }
    }

    Scaffold(
        topBar = {
            screenTopBar(
                title = stringResource(StringRes.import_own_content_title),
                navigationIcon = {
                    backNavigationIcon(onClick = onClose)
                },
            )
        },
        snackbarHost = header,
        containerColor = AppTheme.colors.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .imePadding()
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives this column all the height the button does not take, so the button
            // stays at the bottom. The heading and editor scroll when the keyboard's padding
            // shrinks the space.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Text(
                    text = stringResource(StringRes.import_own_content_heading),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.titleMedium,
                )

                // Editing and the paste button are both disabled while isSaving is true, so the
                // input cannot change during a save.
                textEditorField(
                    value = uiState.text,
                    onValueChange = onTextChanged,
                    labelPlaceholder = stringResource(StringRes.import_own_content_placeholder),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp),
                    enabled = !uiState.isSaving,
                    focusRequester = focusRequester,
                    trailingContent = {
                        smallPrimaryButton(
                            text = stringResource(StringRes.paste),
                            isEnabled = !uiState.isSaving,
                            onClick = onPaste,
                        )
                    },
                )
            }

            if (uiState.isSaving) {
                // During a save, a spinner replaces the button label and the click handler is
                // empty, so taps do nothing.
                primaryContentButton(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { },
                ) {
                    CircularProgressIndicator()
                }
            } else {
                // Save is enabled only when the state's shouldImport is true.
                primaryButton(
                    modifier = Modifier.fillMaxWidth(),
                    enabled = uiState.shouldImport,
                    onClick = onSave,
                    text = stringResource(StringRes.save),
                )
            }
        }
    }
}

@Composable
fun ImportOwnContentScreen(
    origin: String,
    onClose: () -> Unit,
    onImported: (String) -> Unit,
    viewModel: ImportOwnContentViewModel = viewModel(key = "import_own_content")
) {
    val clipboard = LocalClipboardManager.current
    // rememberUpdatedState lets the result effect call the latest onImported without restarting
    // when the caller passes a new lambda.
    val currentOnImported = rememberUpdatedState(onImported)
    val snackbarHostState = rememberSnackbarHostState()
    // The state is collected only while the lifecycle is at least STARTED.
    val state by viewModel.getUiState().collectAsStateWithLifecycle()

    // Closing is ignored while a save is in progress.
    fun close() {
        if (state.isSaving) return
        // The view model is reset before leaving, so a later visit that gets the same keyed
        // instance does not start with old text or state.
        viewModel.reset()
        onClose()
    }

    // Keyed on origin, so the screen view is tracked again only when origin changes.
    LaunchedEffect(origin) {
        viewModel.trackScreenView(origin)
    }

    LaunchedEffect(state.result) {
        // A non-null result holds the imported content id. The view model is reset first, and then
        // the id is handed to the caller.
        state.result?.let { contentId ->
            viewModel.reset()
            currentOnImported.value(contentId)
        }
    }

    // The failure is copied to a local and cleared once the snackbar is dismissed. If failure
    // changes while the snackbar is up, the effect restarts and the pending snackbar is cancelled.
    LaunchedEffect(state.failure) {
        val failure = state.failure
        if (failure != null) {
            snackbarHostState.show(SnackbarMessage.Text(failure))
            viewModel.clearError()
        }
    }

    BackHandler {
        close()
    }

    // Paste appends the clipboard text to the current input. If the clipboard has no text, an
    // empty string is appended.
    ImportOwnContentContent(
        uiState = state,
        onClose = { close() },
        onTextChanged = viewModel::updateInput,
        onPaste = { viewModel.appendText(clipboard.getText()?.text.orEmpty()) },
        onSave = viewModel::save,
        header = { messageSnackbarHost(snackbarHostState) },
    )
}
