/*
 * Shows a sign-in screen with Google and Apple buttons, runs the chosen provider's sign-in, then
 * finishes the account switch and restores premium status before closing. LoginScreen holds the
 * flow state, and LoginScreenContent, LoginButtonProvider and TermsAndConditionsText only draw it
 * and report taps back. A provider result moves from handleLoginResult through data migration,
 * login preferences and a sync schedule to viewModel.restorePurchase. A LaunchedEffect watching
 * the view model's uiAction2 then hides the loading dialog and either closes the screen or shows
 * the error dialog, so every path ends by calling restorePurchase.
 */
package app.account

import android.content.ContextWrapper
import android.graphics.drawable.AdaptiveIconDrawable
import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import app.auth.LoginPreferences
import app.auth.LoginStatus
import app.auth.SupabaseMigrationManager
import app.premium2.RestorePremiumViewModel
import app.resources.R
import auth.AppleSignInHandler
import auth.AuthProvider
import auth.GoogleSignInHandler
import auth.LoginProvider
import app.theme.AppTheme
import app.utils.DensityUtils
import app.utils.logError
import app.view.components.AppTopBar
import app.view.components.LoadingDialog
import app.view.components.PrimaryButton
import app.view.components.TrackedBackHandler
import com.velmerel.managers.AnalyticsManager
import com.velmerel.supabase.worker.SyncPendingOperationsWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import premium.PaywallEvent

@Composable
fun LoginScreen(
    onCloseClick: () -> Unit,
    onTermsClicked: () -> Unit,
    onPrivacyClicked: () -> Unit,
    viewModelState: MutableState<Boolean>? = null,
) {
    val viewModel: RestorePremiumViewModel = viewModel()
    val state by viewModel.getState().collectAsState()
    val scope = rememberCoroutineScope()

    // Walk up the context chain to the hosting activity
    var context = LocalContext.current
    // A themed or wrapped context may sit around the activity, so baseContext is followed until a
    // ComponentActivity appears. For example, a ContextThemeWrapper is unwrapped once to reach the
    // activity. Reaching a context that is not a ContextWrapper ends the walk with an
    // IllegalStateException.
    while (true) {
        if (context !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        if (context is ComponentActivity) {
            break
        }
        context = context.baseContext
    }
    val activity = context as ComponentActivity

    // Set to false while a provider sign-in is running, so a second provider cannot be started at
    // the same time.
    var buttonsEnabled by remember { mutableStateOf(true) }
    val appleHandler = remember { AppleSignInHandler(activity) }
    val googleHandler = remember { GoogleSignInHandler() }
    // Built once per composition lifetime with Google listed before Apple. If neither handler
    // reports itself available, the list is empty and no login buttons are drawn.
    val availableProviders = remember {
        buildList {
            if (googleHandler.isAvailable()) add(LoginProvider.Google)
            if (appleHandler.isAvailable()) add(LoginProvider.Apple)
        }
    }
    // A null value means no login has been attempted or received yet. The guard at the
    // external-login effect and the close-or-error decision after the restore both read it.
    var loginResult by remember { mutableStateOf<Result<Any?>?>(null) }
    var showErrorDialog by remember { mutableStateOf(false) }
    var showLoading by remember { mutableStateOf(false) }

    // Stores the result first so the restore effect can later tell success from failure. It then
    // shows the loading dialog and does the rest in the remembered scope, so the caller returns
    // right away.
    fun handleLoginResult(result: Result<Any?>, provider: LoginProvider) {
        loginResult = result
        showLoading = true
        scope.launch {
            // The error dialog is only raised by the effect that watches state.uiAction2. A failed
            // login therefore still calls restorePurchase and relies on it to emit Restored or
            // NotRestored, which hides the loading dialog and shows the error.
            if (!result.isSuccess) {
                AnalyticsManager.logEvent(
                    "Login Screen - Login Failed",
                    mapOf(
                        "provider" to provider.name.lowercase(),
                        "error" to result.exceptionOrNull()?.message
                    )
                )
                logError(result.exceptionOrNull(), mapOf("provider" to provider))
                viewModel.restorePurchase("Login Screen")
                return@launch
            }
            AnalyticsManager.logEvent("Login Screen - Login Succeded")

            // Apple sign-in may complete before the session is available; wait for it briefly
            if (provider == LoginProvider.Apple && !LoginPreferences.isSessionReady()) {
                val interval = 200L
                val timeout = 3000L
                var elapsed = 0L
                // Polls every 200 ms for at most 3000 ms, which is 15 delays. If the session is
                // still not ready after the timeout, the flow continues anyway.
                while (!LoginPreferences.isSessionReady() && elapsed < timeout) {
                    delay(interval)
                    elapsed += interval
                }
            }

            withContext(Dispatchers.IO) {
                // Migration is skipped only for a user who has never logged in and has no local
                // data. Every other combination migrates, and this runs on the IO dispatcher
                // because it touches storage.
                val neverLogged = LoginPreferences.supabaseLoginStatus == LoginStatus.NEVER_LOGGED
                if (neverLogged && !LoginPreferences.hasLocalData()) {
                    SupabaseMigrationManager.skipMigration()
                } else {
                    SupabaseMigrationManager.migrate()
                }
            }

            // These preference changes come only after the migration block has returned, so they
            // never report an active login before the data has been moved.
            LoginPreferences.isUsingSupabase = true
            LoginPreferences.setSupabaseLoginStatus(LoginStatus.LOGGED_ACTIVE)
            // The status is read back from preferences, and the pending-operations sync is
            // scheduled only if it reads LOGGED_ACTIVE.
            if (LoginPreferences.supabaseLoginStatus == LoginStatus.LOGGED_ACTIVE) {
                SyncPendingOperationsWorker.schedule()
            }
            viewModel.restorePurchase("Login Screen")
        }
    }

    // Already logged in from outside this screen: finish the login flow without a provider
    LaunchedEffect(viewModelState?.value) {
        // Runs when the external flag turns true and no provider result exists yet, so it cannot
        // finish a login that a provider already started. It sets a success result so the restore
        // effect will close the screen.
        if (viewModelState != null && viewModelState.value && loginResult == null) {
            loginResult = Result.success(Unit)
            showLoading = true
            // Work goes to the remembered scope rather than the effect's own coroutine. Setting
            // viewModelState.value to false changes this effect's key, and Compose cancels the
            // effect coroutine when its key changes, but it does not cancel work in the remembered
            // scope.
            scope.launch {
                withContext(Dispatchers.IO) {
                    val neverLogged = LoginPreferences.supabaseLoginStatus == LoginStatus.NEVER_LOGGED
                    if (neverLogged && !LoginPreferences.hasLocalData()) {
                        SupabaseMigrationManager.skipMigration()
                    } else {
                        SupabaseMigrationManager.migrate()
                    }
                }

                LoginPreferences.isUsingSupabase = true
                LoginPreferences.setSupabaseLoginStatus(LoginStatus.LOGGED_ACTIVE)
                if (LoginPreferences.supabaseLoginStatus == LoginStatus.LOGGED_ACTIVE) {
                    SyncPendingOperationsWorker.schedule()
                }
                viewModel.restorePurchase("Login Screen")
            }
            // Resetting the flag right away relaunches this effect with a false key, where the
            // condition fails and nothing runs again.
            viewModelState.value = false
        }
    }

    // Once the premium restore has finished, close on success or report the failed login
    LaunchedEffect(state.uiAction2) {
        // Only the two final restore events matter. When loginResult is still null, the loading
        // dialog is hidden but the screen neither closes nor shows an error.
        val event = state.uiAction2?.value
        if (event == PaywallEvent.NotRestored || event == PaywallEvent.Restored) {
            showLoading = false
            loginResult?.let { result ->
                if (result.isSuccess) {
                    onCloseClick()
                } else {
                    showErrorDialog = true
                }
            }
        }
    }

    if (showLoading) {
        // Dismissing the dialog only hides it, and the login coroutine keeps running.
        LoadingDialog(
            stringResource(R.string.loading),
            { showLoading = false }
        )
    }

    if (showErrorDialog) {
        InfoAlertDialog(
            onDismissRequest = { showErrorDialog = false },
            title = stringResource(R.string.login_title),
            message = stringResource(R.string.login_error_message),
            confirmButton = stringResource(R.string.dialog_ok) to { showErrorDialog = false }
        )
    }

    // Provider taps are turned into sign-in coroutines here, and the terms and privacy taps are
    // logged before they are passed to the caller.
    LoginScreenContent(
        enabled = buttonsEnabled,
        availableProviders = availableProviders,
        onCloseClick = onCloseClick,
        onProviderClick = { provider ->
            val handler: AuthProvider = when (provider) {
                LoginProvider.Google -> googleHandler
                LoginProvider.Apple -> appleHandler
            }
            when (provider) {
                LoginProvider.Google -> AnalyticsManager.logEvent("Login Screen - Google Button Tapped")
                LoginProvider.Apple -> AnalyticsManager.logEvent("Login Screen - Apple Button Tapped")
            }
            scope.launch {
                buttonsEnabled = false
                // Each result the flow emits is handled and then re-enables the buttons. Because
                // handleLoginResult launches its own coroutine, the buttons come back while the
                // loading dialog is still shown.
                handler.signIn(activity).toResultFlow().collect { result ->
                    handleLoginResult(result, provider)
                    buttonsEnabled = true
                }
            }
        },
        onTermsClicked = {
            AnalyticsManager.logEvent("Login Screen - Terms & Conditions Button Tapped")
            onTermsClicked()
        },
        onPrivacyClicked = {
            AnalyticsManager.logEvent("Login Screen - Privacy Policy Button Tapped")
            onPrivacyClicked()
        }
    )
}

@Composable
fun LoginScreenContent(
    enabled: Boolean,
    availableProviders: List<LoginProvider>,
    onCloseClick: () -> Unit,
    onProviderClick: (LoginProvider) -> Unit,
    onTermsClicked: () -> Unit,
    onPrivacyClicked: () -> Unit
) {
    // Only draws the screen. Every tap goes out through the callbacks, and this function keeps no
    // login state of its own.
    Scaffold(
        topBar = {
            AppTopBar(stringResource(R.string.login_title), {
                CloseIconButton(onCloseClick)
            })
        },
        containerColor = AppTheme.colors.background,
    ) {
        Column(
            modifier = Modifier
                .padding(it)
                .fillMaxWidth()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val showIconBorder = listOf("vocabulary", "silbo").contains("facts") && !isSystemInDarkTheme()
            val borderModifier = if (showIconBorder) {
                Modifier.border(1.dp, AppTheme.colors.textPrimary, RoundedCornerShape(16.dp))
            } else {
                Modifier
            }
            // The launcher icon is loaded through adaptiveIconPainterResource and clipped to the
            // same 16 dp rounded shape the border uses.
            Image(
                painter = adaptiveIconPainterResource(R.mipmap.ic_launcher),
                contentDescription = null,
                modifier = Modifier
                    .height(60.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .then(borderModifier),
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.login_header, stringResource(R.string.login_header_name)),
                style = AppTheme.typography.title,
                color = AppTheme.colors.textPrimary,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(12.dp))
            Text(
                text = stringResource(R.string.login_subtitle),
                style = AppTheme.typography.body,
                color = AppTheme.colors.textPrimary,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(32.dp))
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                for (provider in availableProviders) {
                    LoginButtonProvider(provider, enabled, onClick = { onProviderClick(provider) })
                }
            }
            // The weighted spacer takes the column's leftover height, so the terms text sits after
            // it at the end.
            Spacer(Modifier.weight(1f))
            TermsAndConditionsText(Modifier.fillMaxWidth(), onTermsClicked, onPrivacyClicked)
        }
    }
    // A back press calls onCloseClick, the same as the top bar's close icon.
    TrackedBackHandler(screenName = "Login Screen", onBack = onCloseClick)
}

/**
 * Makes the terms and privacy link phrases inside a single localized sentence tappable. It tags
 * their character ranges and routes a tap by the tag found at the tapped offset.
 */
@Composable
fun TermsAndConditionsText(
    modifier: Modifier = Modifier,
    onTermsClicked: () -> Unit,
    onPrivacyClicked: () -> Unit
) {
    val termsAndConditionsLink = stringResource(R.string.terms_link)
    val privacyLink = stringResource(R.string.privacy_link)
    val textContent = stringResource(R.string.terms_and_privacy_text)
    val annotatedString = buildAnnotatedString {
        append(textContent)
        // Infix to binds more loosely than plus, so the pair is (start, start + length). For
        // example, a text of "Read Terms now" with the link "Terms" gives (5, 10). Only the first
        // occurrence is tagged.
        val termsRange = textContent.indexOf(termsAndConditionsLink) to
            textContent.indexOf(termsAndConditionsLink) + termsAndConditionsLink.length
        // indexOf returns -1 when the translation does not contain the link phrase. In that case
        // no annotation or underline is added, and taps on that text do nothing.
        if (termsRange.first != -1) {
            addStringAnnotation(
                tag = "terms",
                annotation = termsAndConditionsLink,
                start = termsRange.first,
                end = termsRange.second
            )
            addStyle(
                AppTheme.typography.caption.toSpanStyle().copy(textDecoration = TextDecoration.Underline),
                textContent.indexOf(termsAndConditionsLink),
                textContent.indexOf(termsAndConditionsLink) + termsAndConditionsLink.length
            )
        }

        val privacyRange = textContent.indexOf(privacyLink) to
            textContent.indexOf(privacyLink) + privacyLink.length
        if (privacyRange.first != -1) {
            addStringAnnotation(
                tag = "privacy",
                annotation = privacyLink,
                start = textContent.indexOf(privacyLink),
                end = textContent.indexOf(privacyLink) + privacyLink.length
            )
            addStyle(
                AppTheme.typography.caption.toSpanStyle().copy(textDecoration = TextDecoration.Underline),
                textContent.indexOf(privacyLink),
                textContent.indexOf(privacyLink) + privacyLink.length
            )
        }
    }
    val textStyle = AppTheme.typography.caption.copy(
        color = AppTheme.colors.textPrimary,
        textAlign = TextAlign.Center
    )
    // getStringAnnotations(offset, offset) returns the annotations covering the tapped character.
    // Terms is checked before privacy, and a tap outside both ranges is ignored.
    ClickableText(
        text = annotatedString,
        modifier = modifier,
        style = textStyle,
        onClick = { offset ->
            val annotations = annotatedString.getStringAnnotations(offset, offset)
            if (annotations.any { it.tag == "terms" }) {
                onTermsClicked()
            } else if (annotations.any { it.tag == "privacy" }) {
                onPrivacyClicked()
            }
        }
    )
}

/**
 * Compose's painterResource loads vector and raster resources, so an adaptive icon is first
 * rendered to a bitmap by DensityUtils. If the conversion throws, the error is logged with the
 * resource id, and the same path as a non-adaptive drawable is used.
 */
@Composable
fun adaptiveIconPainterResource(id: Int): Painter {
    val drawable = ResourcesCompat.getDrawable(
        LocalContext.current.resources,
        id,
        LocalContext.current.theme
    )
    // The safe cast yields null both for a drawable that is not adaptive and for a missing
    // drawable, and both go to painterResource.
    val adaptiveIcon = drawable as? AdaptiveIconDrawable

    return if (adaptiveIcon != null) {
        try {
            BitmapPainter(DensityUtils.adaptiveIconToBitmap(adaptiveIcon).asImageBitmap())
        } catch (e: Exception) {
            logError(e, mapOf("drawable_id" to id.toString()))
            painterResource(id)
        }
    } else {
        painterResource(id)
    }
}

@Composable
fun LoginButtonProvider(
    provider: LoginProvider,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // Each provider maps to its label and icon. The when has no else branch, so adding a
    // LoginProvider value makes this fail to compile until it is handled.
    val (text, iconRes) = when (provider) {
        LoginProvider.Google -> stringResource(R.string.login_with_google) to R.drawable.ic_google
        LoginProvider.Apple -> stringResource(R.string.login_with_apple) to R.drawable.ic_apple
    }
    // Only the Apple icon is tinted: black in dark theme and white in light theme.
    // Color.Unspecified leaves the Google icon in its own colours.
    val iconTint = when {
        provider == LoginProvider.Apple && isSystemInDarkTheme() -> Color.Black
        provider == LoginProvider.Apple && !isSystemInDarkTheme() -> Color.White
        else -> Color.Unspecified
    }

    PrimaryButton(
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        onClick = onClick,
    ) {
        Icon(
            painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = iconTint,
        )
        // The weight lets the label take the button width left after the 24 dp icon, so its
        // centred text stays centred in that space.
        Text(
            text = text,
            style = AppTheme.typography.button,
            color = AppTheme.colors.buttonText,
            modifier = Modifier.weight(1f),
            textAlign = TextAlign.Center,
        )
    }
}
