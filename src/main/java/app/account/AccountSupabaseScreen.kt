/*
 * Renders the account screen, with a top bar and back button, the provider the user signed in
 * with, and buttons to sign out or delete the account. AccountSupabaseScreen gives the Scaffold
 * its top bar and content, and sends both the toolbar back button and the system back gesture to
 * onClose. renderContent keeps two local flags that decide whether the sign-out or delete
 * confirmation dialog is shown. The buttons only raise these flags, so onLogout and
 * onDeleteAccount run only when a dialog is confirmed. Each button tap and dialog outcome is sent
 * to AnalyticsManager.
 */
package app.account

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.DeleteAccountDialog
import app.view.components.LogoutDialog
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.boxedProgressDialog
import app.view.components.destructiveButton
import app.view.components.primaryButton
import app.view.components.screenTopBar
import com.velmerel.managers.AnalyticsManager

@Composable
fun AccountSupabaseScreen(
    accountState: AccountSupabaseState,
    onDeleteAccount: () -> Unit,
    onLogout: () -> Unit,
    onClose: () -> Unit
){
    TrackScreenViewed("Account Screen - Viewed")
    // The Scaffold's paddingValues are passed on to renderContent so the content starts below the
    // top bar instead of under it.
    Scaffold(
        topBar = { renderTopBar(onClose) },
        containerColor = AppTheme.colorScheme.background,
        content = { paddingValues ->
            renderContent(onLogout, onDeleteAccount, accountState, paddingValues)
        }
    )
    // The system back gesture leads to the same onClose as the toolbar back button, so both ways
    // out of the screen close it.
    TrackedBackHandlerSimple(
        screenName = "Account Screen",
        onBack = onClose
    )
}

@Composable
private fun renderTopBar(onClose:() -> Unit){
    screenTopBar(
        title = stringResource(StringRes.accountTitle),
        navigationIcon = { renderBackButton(onClose) }
    )
}

@Composable
private fun renderBackButton(onBack: () -> Unit){
    // The back tap is recorded with AnalyticsManager before onBack runs, so the event is logged
    // even if onBack removes this screen.
    backNavigationIcon(onClick = {
        AnalyticsManager.trackBackNavigation("Account Screen")
        onBack()
    })
}

@Composable
private fun renderContent(
    onLogout: () -> Unit,
    onDeleteAccount: () -> Unit,
    accountState: AccountSupabaseState,
    paddingValues: PaddingValues
){

    // These flags are kept with remember, so they survive recomposition but not a configuration
    // change, which hides an open dialog.
    var showSignOutAlert by remember { mutableStateOf(false) }
    var showDeleteAlert by remember { mutableStateOf(false) }

    if(showSignOutAlert){
        LogoutDialog(
            onDismiss = {
                showSignOutAlert = false
                AnalyticsManager.trackEvent("SignOut Alert - Canceled")
            },
            onConfirm = {
                AnalyticsManager.trackEvent("SignOut Alert - SignOut Button Tapped")
                onLogout()
            },
            onCancel = {
                AnalyticsManager.trackEvent("SignOut Alert - Cancel Button Tapped")
                showSignOutAlert = false
            }
        )
    }

    // Confirming clears the flag before onDeleteAccount runs, so the dialog is gone while the
    // delete is in progress.
    if(showDeleteAlert){
        DeleteAccountDialog(
            onDismiss = {
                showDeleteAlert = false
                AnalyticsManager.trackEvent("Delete Account Alert - Canceled")
            },
            onConfirm = {
                AnalyticsManager.trackEvent("Delete Account Alert - Delete Button Tapped")
                showDeleteAlert = false
                onDeleteAccount()
            },
            onCancel = {
                AnalyticsManager.trackEvent("Delete Account Alert - Cancel Button Tapped")
                showDeleteAlert = false
            }
        )
    }

    // While the state reports work in progress, a progress dialog is drawn over the content with
    // an empty lambda passed to it.
    if(accountState.showProgress){
        boxedProgressDialog{}
    }

    // paddingValues is applied first and the 16 dp horizontal inset inside it, so the side margin
    // adds to the Scaffold insets.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With no provider, the Column stays empty, with no sign-in text and no sign-out or delete
        // buttons.
        accountState.provider?.let{ provider ->
            Text(
                text = buildAnnotatedString {
                    append(stringResource(StringRes.signedInWith))
                    // The "icon" key must match the inlineContent map key below, or the provider
                    // image is not drawn in its 20 by 20 sp slot.
                    appendInlineContent("icon")
                    append(stringResource(StringRes.signedInAs, provider.account))
                    // The email is added only when non-empty, after a space and at 60% of the
                    // onSurface alpha, so an empty email leaves no trailing space.
                    if(provider.email.isNotEmpty()){
                        append(" ")
                        withStyle(
                            AppTheme.typography.body.toSpanStyle().copy(
                                color = AppTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                            )
                        ) {
                            append(provider.email)
                        }
                    }
                },
                color = AppTheme.colorScheme.onSurface,
                style = AppTheme.typography.body,
                inlineContent = mapOf(
                    "icon" to InlineTextContent(
                        Placeholder(
                            width = 20.sp,
                            height = 20.sp,
                            placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                        )
                    ) {
                        Image(
                            painter = painterResource(provider.icon),
                            contentDescription = "",
                            // The Apple logo is tinted in light mode so it stays visible
                            colorFilter = if(provider.account == "Apple" && !isSystemInDarkTheme())
                                ColorFilter.tint(AppTheme.colorScheme.onSurface) else null
                        )
                    }
                )
            )
            // The weighted Spacer takes the leftover height, which pushes both buttons to the
            // bottom of the screen.
            Spacer(Modifier.weight(1f))
            val signOutBtn = stringResource(StringRes.signOut)
            primaryButton(
                text = signOutBtn,
                modifier = Modifier.fillMaxWidth()
            ) {
                AnalyticsManager.trackEvent("Account Screen - SignOut Button Tapped")
                // Tapping only opens the confirmation; onLogout runs from the dialog's confirm.
                showSignOutAlert = true
            }
            Spacer(Modifier.height(8.dp))
            val deleteBtn = stringResource(StringRes.deleteAccount)
            destructiveButton(
                text = deleteBtn,
                modifier = Modifier.fillMaxWidth()
            ) {
                AnalyticsManager.trackEvent("Account Screen - Delete Account Button Tapped")
                // Tapping only opens the confirmation; onDeleteAccount runs from the dialog's
                // confirm.
                showDeleteAlert = true
            }
        }
    }
}
