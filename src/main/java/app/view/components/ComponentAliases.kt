package app.view.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.R
import kotlinx.coroutines.launch
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

// The components below are the same components as their capitalised forms, under the names other
// screens call them by.

@Composable
fun onboardingTitle(text: String) = OnboardingTitle(text)

@Composable
fun onboardingSubtitle(text: String) = OnboardingSubtitle(text)

@Composable
fun secondaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) = SecondaryButton(text = text, modifier = modifier, enabled = enabled, onClick = onClick)

@Composable
fun AppTopBar(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) = screenTopBar(title = title, navigationIcon = navigationIcon, actions = actions)

@ExperimentalMaterial3Api
@Composable
fun AppTopBar(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    colors: TopAppBarColors,
) = screenTopBar(title = title, navigationIcon = navigationIcon, actions = actions, colors = colors)

/** A hint line under a field: [icon] followed by [text]. */
@Composable
fun inputStateMessage(icon: Int, text: String) = TextHint(icon, text)

/** A large input; [trailingContent] sits at its end. */
@Composable
fun largeTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    trailingContent: (@Composable () -> Unit)? = null,
) = LargeTextField(value, onValueChange, modifier, placeholder, trailingIcon = trailingContent)

/** A multi-line editor with [trailingContent] in its trailing slot. */
@Composable
fun longTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    trailingContent: @Composable () -> Unit = {},
) = TextEditorField(value, onValueChange, placeholder, modifier, enabled, trailingContent = trailingContent)

/** The round plus button that adds an entry. */
@Composable
fun addButton(onClick: () -> Unit) = PlusButton(onClick)

/**
 * A one-line input; the label shows as the placeholder while the field is empty.
 */
@Composable
fun textField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String = "",
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) = TextField(
    value = value,
    onValueChange = onValueChange,
    modifier = modifier,
    placeholder = label,
    keyboardActions = keyboardActions,
    keyboardOptions = keyboardOptions,
)

/**
 * The round selection mark of list rows: filled when selected, outlined otherwise.
 */
@Composable
fun oldCheckCheck(isSelected: Boolean, modifier: Modifier = Modifier) =
    SelectionCheckbox(selected = isSelected, modifier = modifier)

/**
 * An onboarding answer: a full-width rounded option with an optional leading icon, its text and a
 * selection mark, outlined in the accent color while selected. Callers name the state [selected] or
 * [checked], the tap [onClick] or [onCheckedChange], and the icon [leadingIcon] or [icon];
 * [multiSelect] / [multiSelection] answers (several may be selected) look the same.
 */
@Composable
fun onboardingCheck(
    text: String,
    selected: Boolean = false,
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    multiSelect: Boolean = false,
    multiSelection: Boolean = multiSelect,
    leadingIcon: (@Composable () -> Unit)? = null,
    icon: (@Composable () -> Unit)? = leadingIcon,
    checked: Boolean = selected,
    onCheckedChange: () -> Unit = onClick,
) {
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onCheckedChange),
        shape = RoundedCornerShape(16.dp),
        color = AppTheme.colorScheme.surface,
        border = if (checked) BorderStroke(2.dp, AppTheme.colorScheme.accent) else null,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp),
        ) {
            icon?.invoke()
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                style = AppTheme.typography.body,
                color = AppTheme.colorScheme.textPrimary,
            )
            SelectionCheckbox(selected = checked)
        }
    }
}

/** An onboarding answer chip: [onboardingCheck] under the names the onboarding screens use. */
@Composable
fun OnboardingCheckChip(title: String, selected: Boolean, onClick: () -> Unit) =
    onboardingCheck(text = title, selected = selected, onClick = onClick)

@Composable
fun OnboardingCheckedButton(text: String, checked: Boolean, onClick: () -> Unit) =
    onboardingCheck(text = text, selected = checked, onClick = onClick)

@Composable
fun SelectableChip(text: String, selected: Boolean, onClick: () -> Unit) =
    onboardingCheck(text = text, selected = selected, onClick = onClick)

@Composable
fun onboardingIconText(icon: Int, text: String, modifier: Modifier = Modifier) =
    OnboardingIconText(icon = icon, text = text, modifier = modifier)

@Composable
fun onboardingEmptyWallpaper(selected: Boolean, onClick: () -> Unit) =
    ThemeComponents.OnboardingEmptyWallpaper(selected = selected, onClick = onClick)

@Composable
fun onboardingWallpaperPickerItem(wallpaper: app.onboarding.WallpaperItem, selected: Boolean, onClick: () -> Unit) =
    ThemeComponents.OnboardingWallpaperPickerItem(item = wallpaper, selected = selected, onClick = onClick)

@Composable
fun freeTrialLabel(modifier: Modifier = Modifier) = OnboardingFreeTrialLabel(modifier)

@Composable
fun rememberFreeTrialLabelEnabled(): Boolean = rememberOnboardingFreeTrialLabelEnabled()

@Composable
fun paywallCloseReveal(delayMillis: Long, content: @Composable () -> Unit) =
    OnboardingPaywallCloseReveal(delayMillis, content = content)

/**
 * A tap handler that runs [block] in the composition's coroutine scope; the latest [block] runs.
 */
@Composable
fun rememberRunAsync(block: suspend () -> Unit): () -> Unit {
    val scope = androidx.compose.runtime.rememberCoroutineScope()
    val currentBlock = androidx.compose.runtime.rememberUpdatedState(block)
    return androidx.compose.runtime.remember<() -> Unit>(scope) { { scope.launch { currentBlock.value() } } }
}

@Composable
fun newBadge(modifier: Modifier = Modifier) = NewBadge(modifier)

@Composable
fun mainTabBarClearance(): androidx.compose.ui.unit.Dp = mainTabClearance()

/** A line of preview text drawn in [theme]'s text style; [priority] scales it. */
@Composable
fun WidgetPreviewText(
    text: String,
    theme: app.quote.model.ThemeDetail,
    modifier: Modifier = Modifier,
    priority: app.model.Priority = app.model.Priority.medium,
) = ThemeComponents.ThemeText(text, theme, modifier, priority)

/** The popup state of a quote action's tooltip. */
typealias ActionPopup = AlignedPopupState

/** The tooltip state of one quote action button; null when the button shows no tooltip. */
typealias QuoteActionButton = AlignedPopupState?

/** The favorite toggle the feed highlights on a page. */
typealias QuoteHighlight = FavoriteToggle

/** The favorite toggle whose reaction the favorite button plays; null when none is playing. */
typealias FavoriteSprayState = FavoriteToggle?

/**
 * Shows [popupContent] anchored to [content] while [state] is expanded; without a state only the
 * content is drawn.
 */
@Composable
fun AlignedPopup(state: AlignedPopupState?, content: @Composable () -> Unit, popupContent: @Composable () -> Unit) =
    TooltipWrapper(tooltipState = state, target = content, tooltip = popupContent)

/**
 * Shows [tooltip] anchored to [icon] while this popup state is expanded.
 */
@Composable
fun AlignedPopupState.wrapTooltip(icon: @Composable () -> Unit, tooltip: @Composable () -> Unit) =
    TooltipWrapper(tooltipState = this, target = icon, tooltip = tooltip)

@Composable
fun tooltip(
    text: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    anchor: AnchorPosition = AnchorPosition.BottomCenter,
) = Tooltip(content = text, modifier = modifier, position = anchor)

@Composable
fun tooltipContent(text: String, modifier: Modifier = Modifier, title: String? = null) =
    TooltipContent(description = text, modifier = modifier, title = title)

@Composable
fun premiumButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) = PremiumButton(text = text, modifier = modifier, enabled = enabled, onClick = onClick)

/**
 * A row with a title and a switch at the end.
 */
@Composable
fun titleSwitchRow(
    title: String,
    checked: Boolean,
    modifier: Modifier = Modifier,
    onCheckedChange: (Boolean) -> Unit = {},
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = AppTheme.typography.body,
            color = AppTheme.colorScheme.textPrimary,
        )
        androidx.compose.material3.Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * A text action for the end of a top bar.
 */
@Composable
fun actionNavigationText(text: String, onClick: () -> Unit) {
    androidx.compose.material3.TextButton(onClick = onClick) {
        Text(text = text, style = AppTheme.typography.button, color = AppTheme.colorScheme.onBackground)
    }
}

/**
 * A centred empty-list message, with an optional icon above it.
 */
@Composable
fun emptyState(
    title: String,
    modifier: Modifier = Modifier,
    icon: Int? = null,
    message: String? = null,
) {
    androidx.compose.foundation.layout.Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp),
    ) {
        if (icon != null && icon != 0) {
            androidx.compose.foundation.Image(
                painter = androidx.compose.ui.res.painterResource(icon),
                contentDescription = null,
            )
        }
        Text(
            text = title,
            style = AppTheme.typography.title,
            color = AppTheme.colorScheme.textPrimary,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
        )
        if (!message.isNullOrEmpty()) {
            Text(
                text = message,
                style = AppTheme.typography.body,
                color = AppTheme.colorScheme.textSecondary,
                textAlign = androidx.compose.ui.text.style.TextAlign.Center,
            )
        }
    }
}

/**
 * A message dialog with a confirm button and, when given, a dismiss button; each button is its
 * label and action.
 */
@Composable
fun DoubleButtonMessageDialog(
    onDismiss: () -> Unit,
    title: String,
    message: String,
    confirmButton: Pair<String, () -> Unit>,
    dismissButton: Pair<String, () -> Unit>? = null,
) {
    androidx.compose.material3.AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = title) },
        text = { Text(text = message) },
        confirmButton = {
            androidx.compose.material3.TextButton(onClick = confirmButton.second) { Text(confirmButton.first) }
        },
        dismissButton = dismissButton?.let { (label, action) ->
            { androidx.compose.material3.TextButton(onClick = action) { Text(label) } }
        },
    )
}

/**
 * Asks to confirm signing out: Sign out calls [onConfirm], Cancel calls [onCancel], and back or an
 * outside tap calls [onDismiss].
 */
@Composable
fun LogoutDialog(onDismiss: () -> Unit, onConfirm: () -> Unit, onCancel: () -> Unit) {
    DoubleButtonMessageDialog(
        onDismiss = onDismiss,
        title = androidx.compose.ui.res.stringResource(app.R.string.signOutTitle),
        message = "",
        confirmButton = androidx.compose.ui.res.stringResource(app.R.string.signOut) to onConfirm,
        dismissButton = androidx.compose.ui.res.stringResource(app.R.string.cancel) to onCancel,
    )
}

@Composable
fun progressLoading(message: String? = null) = ProgressLoading(message)

@Composable
fun quizProgressBarBible(progress: Float, modifier: Modifier = Modifier) =
    QuizProgressBarBible(progress = progress, modifier = modifier)

/**
 * The back arrow of a top bar; while not [enabled] it is shown but does not react.
 */
@Composable
fun BackButton(onClick: () -> Unit, enabled: Boolean = true, modifier: Modifier = Modifier) {
    androidx.compose.material3.IconButton(onClick = onClick, enabled = enabled, modifier = modifier) {
        androidx.compose.material3.Icon(
            painter = androidx.compose.ui.res.painterResource(app.R.drawable.ic_back),
            contentDescription = null,
            tint = AppTheme.colorScheme.onBackground,
        )
    }
}

@Composable
fun premiumCheckedText(text: String) = PremiumCheckedText(text = text)

@Composable
fun closeButton(modifier: Modifier = Modifier, onClicked: () -> Unit) =
    closeNavigationIcon(modifier = modifier, onClick = onClicked)

/**
 * One benefit line of a paywall, led by the premium check.
 */
@Composable
fun featureLabel(text: String) = PremiumCheckedText(text = text)

@Composable
fun destructiveButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) = DestructiveButton(text = text, modifier = modifier, enabled = enabled, onClick = onClick)

@Composable
fun factsSecondaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) = FactsSecondaryButton(text = text, modifier = modifier, enabled = enabled, onClick = onClick)

@Composable
fun clickableText(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) =
    ClickableText(text = text, modifier = modifier, onClick = onClick)

@Composable
fun boxedProgressDialog(onDismiss: () -> Unit) = BoxedProgressDialog(onDismiss)

@Composable
fun progressError(message: String) = ProgressError(message)

@Composable
fun progressFinished(message: String) = ProgressFinished(message)

@Composable
fun htmlText(text: String, modifier: Modifier = Modifier) = HtmlText(text = text, modifier = modifier)

@Composable
fun onboardingOpenTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    onSend: () -> Unit,
    modifier: Modifier = Modifier,
) = OnboardingOpenTextField(
    value = value,
    onValueChange = onValueChange,
    placeholder = placeholder,
    onSend = onSend,
    modifier = modifier,
)

@Composable
fun BackNavigationIcon(onClick: () -> Unit) = backNavigationIcon(onClick)

@Composable
fun CloseNavigationIcon(modifier: Modifier = Modifier, onClick: () -> Unit) =
    closeNavigationIcon(modifier = modifier, onClick = onClick)

/**
 * A selectable plan card: plan name and price, an optional offer badge above them, outlined in the
 * accent colour while selected.
 */
@Composable
fun planChip(
    text: String,
    price: String,
    onClick: () -> Unit,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    offerText: String? = null,
    planType: app.premium2.PlanType? = null,
) {
    Surface(
        modifier = modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = AppTheme.colorScheme.surface,
        border = BorderStroke(
            if (isSelected) 2.dp else 1.dp,
            if (isSelected) AppTheme.colorScheme.accent else AppTheme.colorScheme.outline,
        ),
    ) {
        androidx.compose.foundation.layout.Column(
            modifier = contentModifier,
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(4.dp),
        ) {
            if (offerText != null) {
                Text(text = offerText, style = AppTheme.typography.label, color = AppTheme.colorScheme.accent)
            }
            Text(text = text, style = AppTheme.typography.title, color = AppTheme.colorScheme.textPrimary)
            Text(text = price, style = AppTheme.typography.body, color = AppTheme.colorScheme.textSecondary)
        }
    }
}

@Composable
fun primaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) = PrimaryButton(text = text, modifier = modifier, enabled = enabled, onClick = onClick)

@Composable
fun DoubleButtonMessageDialog(
    onDismiss: () -> Unit,
    titleText: String,
    bodyText: String,
    buttons: Pair<String, () -> Unit>,
) = DoubleButtonMessageDialog(onDismiss = onDismiss, title = titleText, message = bodyText, confirmButton = buttons)

@Composable
fun emptyState(title: String, description: String, iconRes: Int, modifier: Modifier = Modifier) =
    emptyState(title = title, modifier = modifier, icon = iconRes, message = description)

/**
 * Handles back: logs the back tap for [screenName], then calls [onBack].
 */
@Composable
fun ScreenBackHandler(screenName: String, onBack: () -> Unit) = TrackedBackHandlerSimple(screenName, onBack)

/**
 * Logs "[screenName] - Viewed" once when the screen enters composition.
 */
@Composable
fun TrackScreen(screenName: String) = TrackScreenViewed("$screenName - Viewed")

/**
 * The bottom space screens under the main tab bar keep free, the bar's clearance.
 */
val LocalBottomBarPadding = TabBarClearanceLocal

@Composable
fun AppSwitch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    enabled: Boolean = true,
    colors: androidx.compose.material3.SwitchColors = androidx.compose.material3.SwitchDefaults.colors(),
    modifier: Modifier = Modifier,
) = androidx.compose.material3.Switch(
    checked = checked,
    onCheckedChange = onCheckedChange,
    modifier = modifier,
    enabled = enabled,
    colors = colors,
)

/**
 * A text action for a top bar.
 */
@Composable
fun TopBarTextButton(text: String, onClick: () -> Unit) = actionNavigationText(text, onClick)

@Composable
fun TextLinkButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) =
    ClickableText(text = text, modifier = modifier, onClick = onClick)

/**
 * The rounded surface a table's rows sit on.
 */
@Composable
fun Modifier.tableContainer(): Modifier =
    this.fillMaxWidth()
        .clip(RoundedCornerShape(16.dp))
        .background(AppTheme.colorScheme.surface)

@Composable
fun Modifier.tableBackground(): Modifier = tableContainer()

/**
 * A selectable list row: in selection mode the whole row toggles it; [quoteText] describes it.
 */
@Composable
fun selectableRow(
    selectionMode: Boolean,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    quoteText: String? = null,
    content: @Composable () -> Unit,
) = SelectableRow(
    selected = selectionMode,
    enabled = isSelected,
    onToggle = onClick,
    modifier = modifier,
    label = quoteText,
    content = content,
)

/**
 * The close (x) button of a screen or sheet, tinted [color].
 */
@Composable
fun CloseButton(
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colorScheme.onBackground,
    onClick: () -> Unit,
) {
    IconButton(onClick = onClick, modifier = modifier) {
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = null,
            tint = color,
        )
    }
}

@Composable
fun CloseButton(onClick: () -> Unit) = CloseButton(Modifier, onClick = onClick)

/** A screen's top bar: [title] centred, with its navigation icon and actions. */
@Composable
fun TopBar(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) = ScreenTopBar(title = title, navigationIcon = navigationIcon, actions = actions)

/** The paywall's purchase button; a tap calls [clickHandler]. */
@Composable
fun PremiumPurchaseButton(text: String, modifier: Modifier = Modifier, clickHandler: () -> Unit) =
    PremiumButton(text = text, modifier = modifier, onClick = clickHandler)

/** One of the paywall's text links (restore, terms, other options); a tap calls [clickHandler]. */
@Composable
fun PremiumLinkButton(text: String, modifier: Modifier = Modifier, clickHandler: () -> Unit) =
    TextLinkButton(text = text, modifier = modifier, onClick = clickHandler)
