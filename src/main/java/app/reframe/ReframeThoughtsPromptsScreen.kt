/*
 * Lets the user type a thought, or pick one of their stored prompts, and sends it to the
 * assistant, moving on only when the assistant reports success. ReframeThoughtsPromptsScreen owns
 * one immutable ReframeThoughtsPromptsState and replaces it with copy() on every event.
 * ReframeThougtsPromptContent only renders that state and reports events back through callbacks.
 * PromptTableRow draws each stored prompt as a card in a horizontal strip. A submission runs in
 * order through a length check, an hourly-limit check, recording the attempt, saving the prompt,
 * and the assistant call.
 */
package app.reframe

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ReframePromptStore
import com.velmerel.managers.assistant.AssistantManager
import components.AppCard
import app.view.components.AppTopBar
import app.view.components.BackButton
import components.CircleIconButton
import components.HourlyLimitSheet
import app.view.components.LoadingDialog
import components.MessageDialog
import app.view.components.PrimaryButton
import components.PromptLengthHint
import components.PromptTextField
import components.ReframeErrorSheet
import app.view.components.ScreenBackHandler
import components.TrackViewEvent
import components.clickableItem
import app.model.Prompt
import app.model.PromptType
import model.previewText
import app.model.removeTrailingEllipsis
import res.R
import app.theme.AppTheme
import app.theme.textFieldColors
import app.utils.DateUtils.formatDate
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * Cards only open the prompt when tapped. The caller's modifier is passed to the inner row, not to
 * the card, so a height modifier such as fillMaxHeight sizes the row's contents inside the card's
 * 16dp padding.
 */
@Composable
fun PromptTableRow(
    text: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    onPromptClicked: () -> Unit,
    onDeletePromptClicked: () -> Unit
) {
    // The card is clipped to the same 16dp rounding as its shape, so the ripple from clickableItem
    // stays inside the rounded corners.
    AppCard(
        true,
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .clickableItem(onPromptClicked),
        contentPadding = PaddingValues(16.dp),
        shape = RoundedCornerShape(16.dp),
        elevation = 0.dp
    ) {
        // Deleting is wired separately from tapping, so the close button can remove a prompt
        // without also filling the text field with it.
        PromptTableRowContent(
            text = text,
            subtitle = subtitle,
            modifier = modifier,
            onDelete = onDeletePromptClicked
        )
    }
}

/**
 * A non-null subtitle marks the prompt as a saved one. That one flag picks the icon, shows the
 * subtitle line and shows the delete button.
 */
@Composable
private fun PromptTableRowContent(
    modifier: Modifier = Modifier,
    text: String,
    subtitle: String?,
    onDelete: () -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Prompts that have a subtitle get the saved icon and prompts without one get the
        // suggestion icon.
        Icon(
            painter = painterResource(
                id = if (subtitle != null) {
                    R.drawable.ic_prompt_saved
                } else {
                    R.drawable.ic_prompt_suggestion
                }
            ),
            contentDescription = "Icon",
            modifier = Modifier.size(24.dp),
            tint = AppTheme.colors.textPrimary
        )
        Column {
            // The subtitle sits above the prompt text, and the prompt text is cut to a single line
            // so each card keeps the strip's fixed height.
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.caption
                )
            }
            Text(
                text = text,
                color = AppTheme.colors.textPrimary,
                maxLines = 1,
                style = AppTheme.typography.body
            )
        }
        // Only prompts with a subtitle can be deleted, so rows without a date never show the close
        // button.
        if (subtitle != null) {
            CircleIconButton(
                icon = {
                    Icon(imageVector = Icons.Default.Close, contentDescription = null)
                },
                modifier = Modifier
                    .size(24.dp)
                    .shadow(2.dp, CircleShape)
                    .background(AppTheme.colors.backgroundSecondary, CircleShape),
                onClick = {
                    onDelete()
                }
            )
        }
    }
}

/**
 * Calls onContinueClicked only after the assistant call succeeds, and onBackClicked only after
 * tracking the back event. All dialogs and sheets are driven by boolean flags in the local state.
 */
@Composable
fun ReframeThoughtsPromptsScreen(onBackClicked: () -> Unit, onContinueClicked: () -> Unit) {
    // Ties the assistant request's coroutine to this composable, so leaving the screen cancels a
    // pending request.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The prompt list and the character limit are read once, when the state is first created.
    // Afterwards the list is reloaded from the store only after a delete.
    var state by remember {
        mutableStateOf(
            ReframeThoughtsPromptsState(
                prompts = ReframePromptStore.getAllPrompts(context),
                maxChars = AssistantManager.getMaxChars()
            )
        )
    }

    // Checks the text length and the hourly limit, then sends the prompt to the assistant
    fun submitPrompt(isRetry: Boolean = false) {
        // Stops a second submit, for example a keyboard Send tapped while a request is in flight,
        // from starting a duplicate request.
        if (state.showReframeThoughtsLoading) {
            return
        }
        val textLength = state.text.length
        // Fewer than 30 characters only opens the warning dialog. For example, 12 characters
        // passes the Continue button's non-empty check but stops here.
        if (textLength < 30) {
            state =
                state.copy(showShortPromptDialog = true)
        } else {
            // When the hourly limit is reached, the limit sheet is shown and nothing is recorded
            // or sent.
            if (ReframePromptStore.isLimitReached()) {
                state =
                    state.copy(showHourlyLimitSheet = true)
            } else {
                // The attempt is recorded before the request runs, so retries and failed requests
                // also count toward the hourly limit.
                ReframePromptStore.recordAttempt()
                val text = state.text
                // A retry skips the analytics event and does not store the same prompt again. It
                // still goes through the length and limit checks above.
                if (!isRetry) {
                    AnalyticsManager.registerAction("Reframe Thoughts Prompt Screen - Done Button Tapped")
                    ReframePromptStore.addPrompt(
                        Prompt(
                            UUID.randomUUID().toString(),
                            PromptType.user,
                            text,
                            formatDate(Date(), "d MMMM")
                        )
                    )
                }
                // The loading flag is set before the coroutine starts, so the guard at the top of
                // submitPrompt sees it at once.
                state =
                    state.copy(showReframeThoughtsLoading = true)

                // The text was captured before launch, so edits made while the request runs do not
                // change what is sent.
                scope.launch {
                    val res = AssistantManager.saveAffirmations(text)
                    // The loading flag is cleared whatever the result, so the loading dialog never
                    // stays up after a failure.
                    state =
                        state.copy(showReframeThoughtsLoading = false)
                    // On success the screen hands off to the caller. On failure it opens the error
                    // sheet, whose retry reruns submitPrompt(true).
                    if (res.isSuccess) {
                        onContinueClicked()
                    } else {
                        state =
                            state.copy(showErrorSheet = true)
                    }
                }
            }
        }
    }

    // The overlays are drawn after the content inside the same Box, so they sit on top of it.
    Scaffold { paddingValues ->
        Box(modifier = Modifier.padding(paddingValues)) {
            // Tapping a prompt replaces the current text with that prompt after
            // removeTrailingEllipsis, rather than adding to it.
            ReframeThougtsPromptContent(
                state = state,
                onPromptClicked = { prompt ->
                    state = state.copy(text = prompt.removeTrailingEllipsis())
                },
                onPromptWarningClosed = {
                    state = state.copy(showShortPromptDialog = false)
                },
                onDeletePromptClicked = { prompt ->
                    ReframePromptStore.removePrompt(prompt.id!!)
                    state = state.copy(prompts = ReframePromptStore.getAllPrompts(context))
                },
                onTextChanged = { text ->
                    state = state.copy(text = text)
                },
                onContinueClicked = {
                    submitPrompt()
                },
                onBackClicked = {
                    AnalyticsManager.trackBack("Reframe Thoughts Prompt Screen")
                    onBackClicked()
                }
            )

            // Closing or dismissing the limit sheet only hides it. The text stays as typed for a
            // later attempt.
            if (state.showHourlyLimitSheet) {
                HourlyLimitSheet(
                    onDismiss = {
                        state = state.copy(showHourlyLimitSheet = false)
                    },
                    onClose = {
                        state = state.copy(showHourlyLimitSheet = false)
                    }
                )
            }

            // Retry hides the sheet first and then resubmits. Dismiss and close only hide it.
            if (state.showErrorSheet) {
                ReframeErrorSheet(
                    onRetry = {
                        state = state.copy(showErrorSheet = false)
                        submitPrompt(true)
                    },
                    onDismiss = {
                        state = state.copy(showErrorSheet = false)
                    },
                    onClose = {
                        state = state.copy(showErrorSheet = false)
                    }
                )
            }
        }
    }
}

/**
 * Purely presentational: every change goes through the callbacks, and the only store call it makes
 * itself is setInformationViewed. Length feedback uses the same 30-character threshold as
 * submitPrompt.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReframeThougtsPromptContent(
    state: ReframeThoughtsPromptsState,
    onPromptClicked: (Prompt) -> Unit,
    onPromptWarningClosed: () -> Unit,
    onDeletePromptClicked: (Prompt) -> Unit,
    onTextChanged: (String) -> Unit,
    onContinueClicked: () -> Unit,
    onBackClicked: () -> Unit
) {
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    // Recomputed whenever the text changes. 0 to 29 characters is TooShort(30), 30 to 50 is
    // Enough, and anything longer is Extended. For example, 45 characters gives Enough and 51
    // gives Extended.
    val lengthHint by remember(state.text) {
        derivedStateOf {
            when (state.text.length) {
                in 0 until 30 -> PromptLengthHint.TooShort(30)
                in 30..50 -> PromptLengthHint.Enough
                else -> PromptLengthHint.Extended
            }
        }
    }

    // The dismiss request, the Got It button and the close button all clear the same flag through
    // onPromptWarningClosed. Only the two buttons log their own analytics action.
    if (state.showShortPromptDialog) {
        MessageDialog(
            onDismissRequest = onPromptWarningClosed,
            title = stringResource(id = R.string.reframe_short_prompt_title),
            description = stringResource(
                id = R.string.reframe_short_prompt_description,
                30
            ),
            icon = R.drawable.ic_warning,
            primaryButton = stringResource(id = R.string.got_it) to {
                AnalyticsManager.registerAction("Reframe Thoughts Error Short Prompt Dialog - Got It Button Tapped")
                onPromptWarningClosed()
            },
            onShown = {
                AnalyticsManager.registerAction("Reframe Thoughts Error Short Prompt Dialog - Viewed")
            },
            onClose = {
                AnalyticsManager.registerAction("Reframe Thoughts Error Short Prompt Dialog - Close Button Tapped")
                onPromptWarningClosed()
            }
        )
    }

    // Dismiss requests are ignored, so the dialog stays until submitPrompt clears the loading
    // flag.
    if (state.showReframeThoughtsLoading) {
        LoadingDialog(onDismissRequest = {})
    }

    // Keyed on Unit, so the store flag is set once each time this content enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        ReframePromptStore.setInformationViewed(true)
    }

    // The top bar is placed before the column in the Box, and the column then fills the whole Box,
    // so the column's 32dp spacer keeps the title clear of the bar.
    TrackViewEvent("Reframe Thoughts Prompt Screen - Viewed")
    Scaffold(containerColor = AppTheme.colors.background) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // The empty title and transparent container leave only the back button visible over
            // the screen background.
            AppTopBar(
                title = "",
                navigationIcon = {
                    BackButton(onClick = {
                        onBackClicked()
                    })
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(32.dp))
                Column(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(id = R.string.reframe_prompt_title),
                        modifier = Modifier.fillMaxWidth(),
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.title
                    )
                    // Each edit also requests focus again, keeping the field focused after text is
                    // set. Keyboard Send clears focus to hide the keyboard, then runs the same
                    // submit as the Continue button. maxLength comes from the assistant's limit,
                    // read when the state was created.
                    PromptTextField(
                        value = state.text,
                        onValueChange = {
                            onTextChanged(it)
                            focusRequester.requestFocus()
                        },
                        placeholder = stringResource(id = R.string.reframe_prompt_placeholder),
                        keyboardActions = KeyboardActions(onSend = {
                            focusManager.clearFocus()
                            onContinueClicked()
                        }),
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.Sentences,
                            imeAction = ImeAction.Send
                        ),
                        maxLength = state.maxChars,
                        lengthHint = lengthHint,
                        focusRequester = focusRequester,
                        colors = AppTheme.colors.textFieldColors()
                    )
                }

                // The fixed 70dp height, together with fillMaxHeight on each row, gives every
                // prompt card the same height in the horizontal strip.
                LazyRow(
                    modifier = Modifier.height(70.dp),
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // A prompt's date becomes the row subtitle, so only prompts with a date show
                    // the saved icon and the delete button. Both tap and delete log an event
                    // before calling back.
                    items(state.prompts) { prompt ->
                        PromptTableRow(
                            text = prompt.previewText(),
                            modifier = Modifier.fillMaxHeight(),
                            subtitle = prompt.date,
                            onPromptClicked = {
                                AnalyticsManager.logEvent(
                                    "Reframe Thoughts Prompt Screen - Hint Button Tapped",
                                    mapOf("Hint Type" to prompt.type.name)
                                )
                                onPromptClicked(prompt)
                            },
                            onDeletePromptClicked = {
                                AnalyticsManager.logEvent(
                                    "Reframe Thoughts Prompt Screen - Delete Hint Button Tapped",
                                    mapOf("Prompt" to prompt.prompt)
                                )
                                onDeletePromptClicked(prompt)
                            }
                        )
                    }
                }
                // The weighted spacer takes all remaining height, which pins the Continue button
                // to the bottom of the screen.
                Spacer(modifier = Modifier.weight(1f))
                // The button is enabled for any non-empty text. Texts of 1 to 29 characters are
                // turned away later, by the dialog in submitPrompt.
                PrimaryButton(
                    text = stringResource(id = R.string.continue_label),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    enabled = state.text.isNotEmpty(),
                    onClick = onContinueClicked
                )
            }
        }
    }
    // System back uses the same onBackClicked as the top-bar button, so the screen's back tracking
    // runs for both.
    ScreenBackHandler("Reframe Thoughts Prompt Screen", onBackClicked)
}
