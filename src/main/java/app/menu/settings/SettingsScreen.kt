/*
 * Builds the settings screen: a scrollable list of menu sections, a marketing-consent toggle on
 * the legal section, confirmation dialogs for that toggle, and a footer that shows app and user
 * identifiers and can copy them. SettingsScreen owns the state (section list, consent flag, two
 * dialog flags) and re-reads sections and consent from ActionMenuFactory and SettingsManager on
 * every lifecycle resume. SettingsContent draws that state and writes back to it from toggle taps
 * and dialog buttons. Confirming a dialog stores the new consent in SettingsManager before the
 * on-screen flag changes. The footer crossfades between the identifier text and a short "copied"
 * notice, and the notice reuses the text row's measured height.
 */
package app.menu.settings

import android.content.ClipData
import android.content.Context
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.model.MenuItemType
import app.model.TrailingToggleItem
import app.resources.StringRes
import app.theme.AppTheme
import app.utils.getClipboardManager
import app.view.components.MarketingToggleOffDialog
import app.view.components.MarketingToggleOnDialog
import app.view.components.backNavigationIcon
import app.view.components.screenTopBar
import components.tableViewMenu
import com.velmerel.managers.ActionMenuFactory
import com.velmerel.managers.AnalyticsInitializer
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.EnvironmentManager
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.delay

// ─── Section data ───────────────────────────────────────────────────────────

private fun loadSettingsSections(context: Context): List<MenuSection> =
    buildList {
        // Sections are added in a fixed order, which is their order on screen. Each title is
        // resolved from the context when this runs, so titles and items change only when the
        // function is called again.
        val af = ActionMenuFactory

        // 1. กลุ่มการสมัครสมาชิก (Subscription)
        add(
            MenuSection(
                name = context.getString(StringRes.section_subscription),
                items = af.subscriptionItems(context),
            ),
        )

        // 2. กลุ่มข้อมูลส่วนตัว (Your Profile)
        add(
            MenuSection(
                name = context.getString(StringRes.section_profile),
                items = af.profileItems(context),
            ),
        )

        // 3. กลุ่มการตั้งค่า (Settings)
        add(
            MenuSection(
                name = context.getString(StringRes.section_settings),
                items = af.settingsItems(context),
            ),
        )

        // 4. กลุ่มเพิ่มเติม (Extras) — check flavor FIRST
        if ("facts" !in setOf("biblewidgets", "silbo")) {
            // Unlike the other sections, Extras is added only when accountItems returns at least
            // one item, so an empty list leaves no blank header.
            val extras = af.accountItems(context)
            if (extras.isNotEmpty()) {
                add(
                    MenuSection(
                        name = context.getString(StringRes.section_extras),
                        items = extras,
                    ),
                )
            }
        }

        // 5. กลุ่มเชิญชวน (Share)
        add(
            MenuSection(
                name = context.getString(StringRes.section_share),
                items = af.shareAppItems(context),
            ),
        )

        // 6. กลุ่มข้อมูล (Feedback)
        add(
            MenuSection(
                name = context.getString(StringRes.section_feedback),
                items = af.feedbackItems(context),
            ),
        )

        // 7. กลุ่มติดตาม (Follow)
        add(
            MenuSection(
                name = context.getString(StringRes.section_follow),
                items = af.followItems(context),
            ),
        )

        // 8. กลุ่มข้อตกลง (Legal)
        add(
            MenuSection(
                name = context.getString(StringRes.section_legal),
                items = af.legalItems(context),
            ),
        )
    }

// ─── Screen ─────────────────────────────────────────────────────────────────

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SettingsScreen(
    onBackClicked: () -> Unit,
    onSectionClicked: (MenuItemType) -> Unit,
) {
    // This context feeds the section loader, the resume observer, the clipboard callback and both
    // dialog callbacks.
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // Both values are remembered without keys. After the first composition they change only
    // through the resume observer below or the dialog callbacks in SettingsContent.
    val sections = remember { mutableStateOf(loadSettingsSections(context)) }
    // Holds SettingsManager.isMarketingGranted(). It sets the toggle's on or off look and decides
    // which dialog a tap opens.
    val isPremium = remember { mutableStateOf(SettingsManager.isMarketingGranted()) }

    // Visibility of the marketing toggle dialogs
    val logoutDialogShown = remember { mutableStateOf(false) }
    // A toggle tap sets only one of these two flags, because it checks isPremium to choose. Each
    // dialog clears its own flag on dismiss, cancel or confirm.
    val loginDialogShown = remember { mutableStateOf(false) }

    // Observe lifecycle to refresh sections/premium on resume
    DisposableEffect(lifecycleOwner) {
        val observer =
            object : DefaultLifecycleObserver {
                // If the lifecycle is already resumed when the observer is added, the observer is
                // brought up to that state at once, so this runs right away and loads the sections
                // a second time. After that it refreshes the list and the consent flag each time
                // the screen comes back to the foreground.
                override fun onResume(owner: LifecycleOwner) {
                    super.onResume(owner)
                    sections.value = loadSettingsSections(context)
                    isPremium.value = SettingsManager.isMarketingGranted()
                }
            }
        lifecycleOwner.lifecycle.addObserver(observer)
        object : androidx.compose.runtime.DisposableEffectResult {
            override fun dispose() {
                // Removing the observer when the effect leaves, or when lifecycleOwner changes,
                // stops a screen that is gone from writing into this state.
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
    }

    // String resources used by the content composable
    val legalSectionName = stringResource(StringRes.section_legal)
    // The legal title is compared with each section's name further down to decide which section
    // gets the toggle.
    val marketingToggleTitle = stringResource(StringRes.marketing_toggle_title)

    Scaffold(
        modifier =
            Modifier.semantics(mergeDescendants = false) {
                // Exposes Compose test tags as resource ids to UI automation for everything inside
                // the scaffold.
                testTagsAsResourceId = true
            },
        topBar = {
            screenTopBar(
                title = stringResource(StringRes.settings_title),
                navigationIcon = {
                    backNavigationIcon(onBackClicked)
                },
            )
        },
        containerColor = AppTheme.colorScheme.background,
        content = { paddingValues ->
            SettingsContent(
                context = context,
                sections = sections,
                legalSectionName = legalSectionName,
                marketingToggleTitle = marketingToggleTitle,
                onSectionClicked = onSectionClicked,
                isPremium = isPremium,
                isLogoutDialogVisible = logoutDialogShown,
                isLoginDialogVisible = loginDialogShown,
                paddingValues = paddingValues,
            )
        },
    )
}

// ─── Main Content ────────────────────────────────────────────────────────────

@Composable
private fun SettingsContent(
    context: Context,
    sections: androidx.compose.runtime.MutableState<List<MenuSection>>,
    legalSectionName: String,
    marketingToggleTitle: String,
    onSectionClicked: (MenuItemType) -> Unit,
    isPremium: androidx.compose.runtime.MutableState<Boolean>,
    isLogoutDialogVisible: androidx.compose.runtime.MutableState<Boolean>,
    isLoginDialogVisible: androidx.compose.runtime.MutableState<Boolean>,
    paddingValues: PaddingValues,
) {
    // The sections and the footer scroll together in one column. Scaffold padding is applied
    // before the fixed 16dp inset, so content first clears the top bar and then gets its own
    // margin.
    Column(
        modifier =
            Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
                .padding(paddingValues)
                .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // ── Grouped sections with optional premium toggle ─────────────────
        sections.value.forEach { section ->
            // Pick which section shows the marketing toggle
            val toggleItem =
                if (section.name == legalSectionName) {
                    // Both names come from StringRes.section_legal, so the toggle lands on the
                    // legal section. A tap only opens a dialog; isPremium stays as it is until
                    // that dialog's confirm button runs.
                    TrailingToggleItem(
                        title = marketingToggleTitle,
                        isOn = isPremium.value,
                        onClick = {
                            if (isPremium.value) {
                                // Tapping ON → confirm before disabling
                                isLogoutDialogVisible.value = true
                            } else {
                                // Tapping OFF → show enabling popup
                                isLoginDialogVisible.value = true
                            }
                        },
                    )
                } else {
                    // Other sections pass null, so tableViewMenu draws them without a toggle.
                    null
                }

            // Item clicks go straight to the caller's onSectionClicked with the item's
            // MenuItemType; this screen does not navigate itself.
            tableViewMenu(
                title = section.name,
                items = section.items,
                onItemClick = { type ->
                    onSectionClicked(type)
                },
                trailingToggle = toggleItem,
            )
        }

        // ── User ID footer ─────────────────
        val userId = SettingsManager.mixpanelDistinctId ?: ""
        val appVersion = "5.16.1"

        // userId falls back to an empty string when SettingsManager has no distinct id, so the
        // footer text and the copy button then both use an empty value. onCopy puts whatever it
        // receives on the clipboard under the user-id label, whether that is the user id or the
        // Android ID from the hidden tap gesture.
        UserIdentifierItem(
            text = stringResource(StringRes.footer_app_name),
            version = appVersion,
            userId = userId,
            modifier =
                Modifier
                    .padding(horizontal = 8.dp)
                    .fillMaxWidth(),
            onCopy = { copiedText ->
                val clip = ClipData.newPlainText(context.getString(StringRes.user_id_label), copiedText)
                context.getClipboardManager().setPrimaryClip(clip)
            },
        )

        Spacer(Modifier.height(48.dp))
    }

    // ── Popups ───────────────────────────────────────────────────────
    if (isLogoutDialogVisible.value) {
        // Confirm stores the revoked consent in SettingsManager, tracks the change and disables
        // tracking. Only then does it set isPremium to false so the toggle shows off. Dismiss and
        // cancel just hide the dialog and leave consent as it was.
        MarketingToggleOffDialog(
            onDismiss = { isLogoutDialogVisible.value = false },
            onConfirm = {
                // Disable tracking
                SettingsManager.setMarketingGranted(false)
                AnalyticsManager.Tracker.trackMarketingGranted()
                AnalyticsInitializer.disableTracking(context)
                isPremium.value = false
                isLogoutDialogVisible.value = false
            },
            onCancel = {
                isLogoutDialogVisible.value = false
            },
        )
    }

    if (isLoginDialogVisible.value) {
        // Works like the off dialog: confirm stores granted consent, tracks it, starts the
        // analytics SDKs and sets isPremium to true. Dismiss and cancel only hide the dialog.
        MarketingToggleOnDialog(
            onDismiss = { isLoginDialogVisible.value = false },
            onConfirm = {
                // Enable analytics: set flag and init SDKs
                SettingsManager.setMarketingGranted(true)
                AnalyticsManager.Tracker.trackMarketingGranted()
                AnalyticsInitializer.initSdks(context)
                isPremium.value = true
                isLoginDialogVisible.value = false
            },
            onCancel = {
                isLoginDialogVisible.value = false
            },
        )
    }
}

// ─── User Identifier Footer ──────────────────────────────────────────────────

@Composable
fun UserIdentifierCallback(modifier: Modifier = Modifier) {
    // Shown in place of the identifier row for about a second after a copy. It fills whatever size
    // UserIdentifierItem gives it.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(StringRes.user_id_copied),
            color = AppTheme.colorScheme.secondaryText,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Lays out the app, version and user-id text, a divider and a copy button in one row. The copy
 * button passes userId to onCopy. Taps on the rest of the row are counted, and the 20th tap passes
 * the device's Android ID to onCopy instead and resets the count.
 */
@Composable
fun UserIdentifierInformation(
    text: String,
    version: String,
    userId: String,
    modifier: Modifier = Modifier,
    onCopy: (String) -> Unit,
) {
    val context = LocalContext.current
    // For example, text "Foo", version "1.0" and id "abc" give two lines: "Foo app - version 1.0",
    // then the user-id label and " abc". The Text below limits this to two lines and ends longer
    // text with an ellipsis.
    val values = text + " app - version $version" + "\n" + stringResource(StringRes.user_id_label) + " " + userId
    // The count lasts only while this row is composed. Any copy makes UserIdentifierItem switch to
    // the notice, which drops this row once the crossfade ends, so the count starts again at zero
    // when the row comes back.
    var tapCount by remember { mutableIntStateOf(0) }
    // A remembered interaction source with no indication makes the whole row tappable without a
    // ripple, so the tap counter shows no visual feedback.
    val interactionSource = remember { MutableInteractionSource() }

    Row(
        modifier =
            modifier
                .height(IntrinsicSize.Min)
                .wrapContentSize()
                .clickable(interactionSource = interactionSource, indication = null) {
                    // Easter egg: tapping 20 times copies the Android ID
                    tapCount++
                    if (tapCount >= 20) {
                        // Reset before copying, so another 20 taps are needed to copy again.
                        tapCount = 0
                        val androidId = EnvironmentManager.getAndroidId(context)
                        onCopy(androidId)
                    }
                },
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text the width left over after the divider and the button, so long
        // text is cut off with an ellipsis instead of pushing the button out of the row.
        Text(
            text = values,
            modifier =
                Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp),
            color = AppTheme.colorScheme.secondaryText,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = AppTheme.typography.body,
        )

        // fillMaxHeight works because the row is sized with IntrinsicSize.Min, so the divider
        // spans the text's height less 4dp at top and bottom.
        VerticalDivider(
            modifier =
                Modifier
                    .padding(vertical = 4.dp)
                    .fillMaxHeight(),
            thickness = 1.dp,
            color = settingsFooterBorder(),
        )

        // Copies the user id shown in the text, never the Android ID.
        IconButton(
            onClick = { onCopy(userId) },
            content = { Icon(imageVector = Icons.Filled.ContentCopy, contentDescription = null) },
        )
    }
}

/**
 * Wraps the identifier row in a bordered box and swaps it for a "copied" notice after each copy.
 * copiedState picks which content shows, and rowHeight keeps the row's last measured size so the
 * notice can take the same height.
 */
@Composable
fun UserIdentifierItem(
    text: String,
    version: String,
    userId: String,
    modifier: Modifier = Modifier,
    onCopy: (String) -> Unit,
) {
    var copiedState by remember { mutableStateOf(false) }
    // Starts at zero. The row is shown first and reports its size before any copy can happen, so
    // the notice normally gets a real height.
    var rowHeight by remember { mutableStateOf(IntSize.Zero) }

    // Switch back to the user info one second after copying
    LaunchedEffect(copiedState) {
        // The effect restarts each time copiedState changes. After a copy sets it to true, this
        // waits 1000 ms and then sets it back to false. On the first composition the value is
        // already false, so the write changes nothing.
        delay(1000)
        copiedState = false
    }

    // IntrinsicSize.Min keeps the box only as tall as its content. The border uses
    // settingsFooterBorder, which returns the theme's cardBorder, or its general border color when
    // cardBorder is unspecified.
    Box(
        modifier =
            modifier
                .height(IntrinsicSize.Min)
                .border(BorderStroke(1.dp, settingsFooterBorder()), AppTheme.shapes.card)
                .padding(8.dp),
    ) {
        // Crossfade fades between the two states; the label only names the animation for tooling.
        Crossfade(
            targetState = copiedState,
            label = "cross_state",
            content = { state ->
                when (state) {
                    false -> {
                        // onSizeChanged stores the row's pixel size each time it is laid out. The
                        // copy callback first passes the text to the caller, then sets copiedState
                        // so the notice appears.
                        UserIdentifierInformation(
                            text = text,
                            version = version,
                            userId = userId,
                            modifier =
                                Modifier.onSizeChanged { size ->
                                    rowHeight = size
                                },
                            onCopy = {
                                onCopy(it)
                                copiedState = true
                            },
                        )
                    }
                    true -> {
                        // The stored pixel height is turned into dp with the current density, so
                        // the notice is as tall as the row it replaces. For example, 144 px at
                        // density 3 becomes 48 dp.
                        UserIdentifierCallback(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .height(with(LocalDensity.current) { rowHeight.height.toDp() }),
                        )
                    }
                }
            },
        )
    }
}

// ─── Border color helper – falls back when the theme leaves it unspecified ──

@Composable
private fun settingsFooterBorder() = AppTheme.colorScheme.cardBorder.takeOrElse { AppTheme.colorScheme.border }
