/*
 * Draws the account screen: a top bar with a back arrow, a line naming the signed-in provider, an
 * auto-backup switch, manual backup and restore rows, and sign-out and delete buttons, plus the
 * dialogs those actions open. AccountScreen builds the Scaffold, and AccountContent reads the
 * read-only AccountState and passes user actions up through the callback parameters. The only
 * local state is the pair of MutableState flags for the sign-out and delete alerts, which
 * AccountContent owns and the private helpers flip. Each tap helper logs an AnalyticsManager event
 * before it shows an alert or calls the caller's callback.
 */
package app.account

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import app.resources.StringRes
import app.theme.AppTheme
import app.utils.DateUtils
import app.view.components.ToggleStateHolder
import app.view.components.DeleteAccountDialog
import app.view.components.LogoutDialog
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.boxedProgressDialog
import app.view.components.destructiveButton
import app.view.components.multiStepProgressDialog
import app.view.components.primaryButton
import app.view.components.renderTitleButtonRow
import app.view.components.screenTopBar
import app.view.components.titleSwitchRow
import auth2.AccountManager
import auth3.AuthProvider
import com.velmerel.managers.AnalyticsManager

/**
 * Shown while accountState.backupProgress is visible; dismissing it calls hide() on the same
 * holder, so the visible flag the caller reads goes false.
 */
@Composable
fun CreateBackupProgressDialog(state: ToggleStateHolder) {
    multiStepProgressDialog(
        onDismiss = { onBackupDialogHide(state) },
        state = state,
        primaryStateContent = AccountComposableSingletons.primaryStateContent
    )
}

private fun onBackupDialogHide(state: ToggleStateHolder) {
    state.hide()
}

/**
 * Same as CreateBackupProgressDialog but for restore; the method reference state::hide has the
 * same effect as the onBackupDialogHide wrapper.
 */
@Composable
fun RestoreBackupProgressDialog(state: ToggleStateHolder) {
    multiStepProgressDialog(
        onDismiss = state::hide,
        state = state,
        primaryStateContent = AccountComposableSingletons.secondaryStateContent
    )
}

/**
 * Hoists every action to the caller, so this composable itself only changes the alert flags inside
 * AccountContent.
 */
@Composable
fun AccountScreen(
    accountState: AccountState,
    onAutoBackupChanged: (Boolean) -> Unit,
    onBackup: () -> Unit,
    onRestore: () -> Unit,
    onDeleteAccount: () -> Unit,
    onLogout: () -> Unit,
    onClose: () -> Unit
) {
    TrackScreenViewed("Account Screen - Viewed")
    Scaffold(
        topBar = { AccountTopBar(onClose) },
        containerColor = AppTheme.colorScheme.background
    ) { innerPadding ->
        AccountContent(
            accountState = accountState,
            onLogout = onLogout,
            onDeleteAccount = onDeleteAccount,
            onAutoBackupChanged = onAutoBackupChanged,
            onRestore = onRestore,
            onBackup = onBackup,
            paddingValues = innerPadding
        )
    }
    // The system back gesture gets onClose directly, not onCloseTapped, so the close-tap analytics
    // event is logged only for the top-bar arrow.
    TrackedBackHandlerSimple(
        screenName = "Account Screen",
        onBack = onClose
    )
}

@Composable
private fun AccountTopBar(onClose: () -> Unit) {
    screenTopBar(
        title = stringResource(StringRes.accountTitle),
        navigationIcon = {
            AccountTopBarNavigation(onClose)
        }
    )
}

@Composable
private fun AccountTopBarNavigation(onClose: () -> Unit) {
    backNavigationIcon(
        onClick = {
            onCloseTapped(onClose)
        }
    )
}

/**
 * Logs the close event before calling onClose, so the event is sent even if onClose leaves the
 * screen.
 */
private fun onCloseTapped(onClose: () -> Unit) {
    AnalyticsManager.trackCloseTapped("Account Screen")
    onClose()
}

/**
 * Each dialog is drawn before the Column and is gated by its own flag, so more than one can be
 * requested at once. The whole body of the Column is drawn only when a provider is present; with a
 * null provider the screen shows only the top bar and any active dialogs.
 */
@Composable
fun AccountContent(
    accountState: AccountState,
    onLogout: () -> Unit,
    onDeleteAccount: () -> Unit,
    onAutoBackupChanged: (Boolean) -> Unit,
    onRestore: () -> Unit,
    onBackup: () -> Unit,
    paddingValues: PaddingValues,
) {
    val context = LocalContext.current
    // Both alert flags survive recomposition only while this composable stays in the tree; they
    // start false, so no alert shows on first display.
    val showSignOutAlert = remember { mutableStateOf(false) }
    val showDeleteAlert = remember { mutableStateOf(false) }

    // Recomputed only when lastBackupDate changes. A null date gives the noBackupDate string; any
    // other date gives the pattern text, for example "Mar 5, 2024 3:07 PM".
    val lastBackup = remember(accountState.lastBackupDate) {
        accountState.lastBackupDate?.let { date ->
            DateUtils.formatDate(date, "MMM d, yyyy h:mm a")
        } ?: context.getString(StringRes.noBackupDate)
    }

    if (isSignOutAlertShown(showSignOutAlert)) {
        LogoutDialog(
            onDismiss = { onSignOutAlertCanceled(showSignOutAlert) },
            onConfirm = { onSignOutConfirmed(onLogout) },
            onCancel = { onSignOutAlertCancelTapped(showSignOutAlert) }
        )
    }

    // Confirming first clears the flag and then calls onDeleteAccount, so the alert closes before
    // the caller acts.
    if (isDeleteAlertShown(showDeleteAlert)) {
        DeleteAccountDialog(
            onDismiss = { onDeleteAlertCanceled(showDeleteAlert) },
            onConfirm = { onDeleteAlertConfirmed(onDeleteAccount, showDeleteAlert) },
            onCancel = { onDeleteAlertCancelTapped(showDeleteAlert) },
        )
    }

    // Its dismiss handler does nothing, so this dialog closes only when the caller sets
    // showProgress to false.
    if (accountState.showProgress) {
        boxedProgressDialog(
            onDismiss = { ignoreDismiss() },
        )
    }

    if (accountState.backupProgress.visible) {
        CreateBackupProgressDialog(accountState.backupProgress)
    }

    if (accountState.restoreProgress.visible) {
        RestoreBackupProgressDialog(accountState.restoreProgress)
    }

    Column(
        modifier = Modifier
            .padding(paddingValues)
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (accountState.provider != null) {
            val provider = accountState.provider
            // The "icon" key must match the appendInlineContent id below, or no icon is drawn. The
            // 20.sp square placeholder is centered on the text line, so it scales with font size.
            val inlineContent = mapOf(
                "icon" to InlineTextContent(
                    Placeholder(
                        width = 20.sp,
                        height = 20.sp,
                        placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                    )
                ) {
                    ProviderIcon(provider)
                }
            )
            // Builds "prefix, icon, provider text", then adds the email after a space at 60% alpha
            // of onSurface only when the email is not empty.
            val pAnnotatedString = buildAnnotatedString {
                append(stringResource(StringRes.signedInPrefix))
                appendInlineContent("icon")
                append(stringResource(StringRes.signedInProvider, provider.account))
                if (provider.email.isNotEmpty()) {
                    append(" ")
                    withStyle(
                        style = AppTheme.typography.bodyLarge.toSpanStyle()
                            .copy(color = AppTheme.colorScheme.onSurface.copy(alpha = 0.6f))
                    ) {
                        append(provider.email)
                    }
                }
            }

            Text(
                text = pAnnotatedString,
                color = AppTheme.colorScheme.onSurface,
                style = AppTheme.typography.bodyLarge,
                inlineContent = inlineContent
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(StringRes.backupSectionTitle),
                modifier = Modifier.padding(vertical = 4.dp),
                color = AppTheme.colorScheme.onSurface,
                style = AppTheme.typography.bodySmall
            )
            //Controls
            titleSwitchRow(
                title = stringResource(StringRes.autoBackupTitle),
                checked = accountState.autoBackupEnabled,
                onCheckedChange = onAutoBackupChanged
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(StringRes.autoBackupDescription),
                color = AppTheme.colorScheme.onSurface,
                style = AppTheme.typography.labelLarge
            )
            // The Backup Now row appears, with an animation, only while auto-backup is off.
            AnimatedVisibility(visible = !accountState.autoBackupEnabled) {
                Column {
                    Spacer(modifier = Modifier.height(16.dp))
                    renderTitleButtonRow(stringResource(StringRes.backupNowTitle)) {
                        onBackupTapped(onBackup)
                    }
                }
            }
            Spacer(modifier = Modifier.height(20.dp))
            // lastBackup already holds either the formatted date or the fallback text, so this
            // label never shows a raw null.
            Text(
                text = stringResource(StringRes.lastBackupLabel) + ": $lastBackup",
                color = AppTheme.colorScheme.onSurface,
                style = AppTheme.typography.labelLarge
            )
            Spacer(modifier = Modifier.height(16.dp))
            renderTitleButtonRow(stringResource(StringRes.restoreBackupTitle)) {
                onRestoreTapped(onRestore)
            }
            // The weighted spacer takes the Column's spare height, which pushes the sign-out and
            // delete buttons toward the bottom.
            Spacer(modifier = Modifier.weight(1f))
            primaryButton(
                text = stringResource(StringRes.signOutTitle),
                modifier = Modifier.fillMaxWidth()
            ) {
                // Only raises the sign-out flag; the actual sign-out waits for confirmation in
                // LogoutDialog.
                onSignOutTapped(showSignOutAlert)
            }
            Spacer(modifier = Modifier.height(8.dp))
            destructiveButton(
                text = stringResource(StringRes.deleteAccountTitle),
                modifier = Modifier.fillMaxWidth()
            ) {
                // Only raises the delete flag; onDeleteAccount is called from
                // onDeleteAlertConfirmed after the user confirms.
                onDeleteAccountTapped(showDeleteAlert)
            }
        }
    }
}

private fun onRestoreTapped(onRestore: () -> Unit) {
    AnalyticsManager.trackEvent("Account Screen - Restore Button Tapped")
    onRestore()
}

private fun onSignOutTapped(showSignOutAlert: MutableState<Boolean>) {
    AnalyticsManager.trackEvent("Account Screen - SignOut Button Tapped")
    setSignOutAlertShown(showSignOutAlert, true)
}

private fun onDeleteAccountTapped(showDeleteAlert: MutableState<Boolean>) {
    AnalyticsManager.trackEvent("Account Screen - Delete Account Button Tapped")
    setDeleteAlertShown(showDeleteAlert, true)
}

private fun onBackupTapped(onBackup: () -> Unit) {
    AnalyticsManager.trackEvent("Account Screen - Backup Button Tapped")
    onBackup()
}

private fun setSignOutAlertShown(
    showSignOutAlert: MutableState<Boolean>,
    show: Boolean
) {
    showSignOutAlert.value = show
}

private fun isSignOutAlertShown(showSignOutAlert: MutableState<Boolean>) =
    showSignOutAlert.value

private fun setDeleteAlertShown(showAlert: MutableState<Boolean>, show: Boolean) {
    showAlert.value = show
}

private fun isDeleteAlertShown(showAlert: MutableState<Boolean>) = showAlert.value

/**
 * Used for onDismiss, so a dismiss outside the buttons is logged as "Canceled", apart from the
 * Cancel button's own event.
 */
private fun onSignOutAlertCanceled(showSignOutAlert: MutableState<Boolean>) {
    setSignOutAlertShown(showSignOutAlert = showSignOutAlert, show = false)
    AnalyticsManager.trackEvent("SignOut Alert - Canceled")
}

/**
 * Calls AccountManager.signOut() before onLogout, so the caller runs its step after the sign-out
 * call returns.
 */
private fun onSignOutConfirmed(onLogout: () -> Unit) {
    AnalyticsManager.trackEvent("SignOut Alert - SignOut Button Tapped")
    AccountManager.signOut()
    onLogout()
}

private fun onSignOutAlertCancelTapped(showSignOutAlert: MutableState<Boolean>) {
    AnalyticsManager.trackEvent("SignOut Alert - Cancel Button Tapped")
    setSignOutAlertShown(showSignOutAlert = showSignOutAlert, show = false)
}

/**
 * Delete-alert counterpart of onSignOutAlertCanceled: hides the alert and then logs the dismiss
 * event.
 */
private fun onDeleteAlertCanceled(showDeleteAlert: MutableState<Boolean>) {
    setDeleteAlertShown(showAlert = showDeleteAlert, show = false)
    AnalyticsManager.trackEvent("Delete Account Alert - Canceled")
}

private fun onDeleteAlertConfirmed(onDeleteAccount: () -> Unit, showAlert: MutableState<Boolean>) {
    AnalyticsManager.trackEvent("Delete Account Alert - Delete Button Tapped")
    setDeleteAlertShown(showAlert = showAlert, show = false)
    onDeleteAccount()
}

private fun onDeleteAlertCancelTapped(showAlert: MutableState<Boolean>) {
    AnalyticsManager.trackEvent("Delete Account Alert - Cancel Button Tapped")
    setDeleteAlertShown(showAlert = showAlert, show = false)
}

/**
 * Empty handler that makes the progress dialog ignore dismiss requests.
 */
private fun ignoreDismiss() {}

@Composable
private fun ProviderIcon(
    provider: AuthProvider
) {
    // The Apple icon is tinted in light theme only
    val tint =
        if (provider.account == "Apple" && !isSystemInDarkTheme()) ColorFilter.tint(AppTheme.colorScheme.onSurface) else null
    // The tint applies only when the provider's account string exactly equals "Apple" and the
    // system is in light theme; in every other case the image draws with no color filter.
    Image(
        painter = painterResource(provider.icon),
        contentDescription = "",
        colorFilter = tint
    )
}
