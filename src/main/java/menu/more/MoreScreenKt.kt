/*
 * Builds the More screen from ProfileConfigManager's profile response: visible sections are sorted
 * by sortOrder and each known section id becomes a header, a customize menu or a user-content
 * table. Navigation goes back through the callbacks the caller passes. The test flow and streak
 * sharing start activities from the hosting BaseActivity, found by unwrapping the Compose context.
 * Quiz summaries sit in a state that the activity-result launcher reloads when a launched activity
 * returns, so the content table is redrawn afterwards. Screen views, premium banner taps and close
 * taps are reported to AnalyticsManager.
 */
package menu.more

import streaks.StreaksManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model.MenuItemType
import app.profile.config.ProfileConfigManager
import quiz2.GameType
import app.resources.R
import app.streaks.sheets.StreakProfileProgress
import app.theme.AppTheme
import app.themes2.DefaultTheme
import app.transition.BaseActivity
import app.utils.ActivityUtils
import app.utils.AppConstants
import app.utils.LauncherUtils
import app.view.components.AppTableMenu
import app.view.components.AppTableMyContent
import app.view.components.LocalBottomBarPadding
import app.view.components.PremiumCard
import app.view.components.ScreenTopBar
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandler
import app.view.components.actionNavigationText
import app.view.components.closeNavigationIcon
import app.view.components.sourceProperties
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.SettingsManager
import com.velmerel.profile.model.ProfileSection
import com.velmerel.view.quiz.QuizRepository
import com.velmerel.view.quiz.TestFlowActivity
import com.velmerel.view.quotes.ShareStreakActivity

/**
 * Gap between top-level sections in the scrolling column; headerSpacing does the same job inside
 * the header section.
 */
private val sectionSpacing = 12.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MoreScreen(
    onBackClicked: () -> Unit,
    onSectionClicked: (MenuItemType) -> Unit,
    onPremiumClicked: () -> Unit,
    showCloseButton: Boolean = true,
    screenTitle: String? = null
) {
    // A local function lets the close icon and TrackedBackHandler share one exit path, and
    // TrackedBackHandler takes it as a function reference.
    fun onClose() {
        onBackClicked()
    }

    val context = LocalContext.current
    // Composition fails at once if no BaseActivity is in the context chain, because the test flow
    // and streak sharing need one to start activities.
    val activity = context.findActivityOrNull() ?: error("No activity found")

    // Assumes QuizRepository is registered in AppContextHolder; if the lookup yields null, the
    // cast throws rather than giving a null repository.
    val quizRepository = AppContextHolder.dependencies[QuizRepository::class]?.value as QuizRepository
    // Summaries are read when the screen enters composition, and after that only the launcher
    // callback below replaces them.
    val quizState = remember { mutableStateOf(quizRepository.summaries()) }
    // Nothing in this file writes this state again, so the banner keeps the premium status read
    // when the screen entered composition.
    val isPremiumState = remember { mutableStateOf(SettingsManager.isPremium()) }

    // Keyed on context, so both item lists are rebuilt only when a different Context is supplied.
    val customizeItems = remember(context) { ProfileConfigManager.getCustomizeItems(context) }
    val userContentItems = remember(context) { ProfileConfigManager.getUserContentItems(context) }
    // Has no key, so visibility and order are taken once, and config changes are not picked up
    // while the screen stays in composition.
    val sections = remember {
        ProfileConfigManager.profileResponse.sections
            .filter { it.visible }
            .sortedBy { it.sortOrder }
    }

    // Refreshes the quiz summary when the launched activity returns
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        quizState.value = quizRepository.summaries()
    }

    // Each view event carries the config source and profile hash, so it can be tied to the config
    // that produced this layout, along with properties derived from screenTitle.
    TrackScreenViewed(
        "More Screen - Viewed",
        mapOf(
            "Config Source" to ProfileConfigManager.configSource.name,
            "Config Version" to ProfileConfigManager.profileHash
        ) + sourceProperties(screenTitle)
    )

    val backgroundColor = AppTheme.colors.background
    // The content adds 16dp on each side, plus LocalBottomBarPadding at the bottom. For example, a
    // 56dp bottom bar gives 72dp of bottom padding, so the last row can scroll clear of the bar.
    Scaffold(
        topBar = {
            val title = stringResource(R.string.more_title)
            val colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colors.background)
            ScreenTopBar(
                title,
                navigationIcon = {
                    if (showCloseButton) {
                        // The close tap is tracked first, then the screen leaves through onClose.
                        closeNavigationIcon(onClick = {
                            AnalyticsManager.track("More Screen")
                            onClose()
                        })
                    }
                },
                actions = {
                    AnalyticsManager.logEvent("More - Settings")
                    actionNavigationText(stringResource(R.string.settings)) {
                        // Settings opens through the caller's navigation callback; no activity is
                        // started here.
                        onSectionClicked(MenuItemType.Settings)
                    }
                },
                colors = colors
            )
        },
        containerColor = backgroundColor
    ) { padding ->
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
                .padding(padding)
                .padding(
                    start = 16.dp,
                    top = 16.dp,
                    end = 16.dp,
                    bottom = 16.dp + LocalBottomBarPadding.current
                ),
            verticalArrangement = Arrangement.spacedBy(sectionSpacing)
        ) {
            // Sections are drawn in sortOrder; any id other than header, customize or userContent
            // draws nothing.
            for (section in sections) {
                when (section.id) {
                    "header" -> {
                        // The wrapper column spaces the banner and the streak block by
                        // headerSpacing.
                        Column(verticalArrangement = Arrangement.spacedBy(headerSpacing)) {
                            ProfileHeaderSection(
                                section = section,
                                isPremium = isPremiumState.value,
                                activity = activity,
                                onGoPremiumClicked = onPremiumClicked,
                                onSectionClicked = onSectionClicked
                            )
                        }
                    }
                    "customize" -> {
                        // An empty customize list hides the whole table, including its title.
                        if (customizeItems.isNotEmpty()) {
                            AppTableMenu(stringResource(R.string.customize), customizeItems, onSectionClicked)
                        }
                    }
                    "userContent" -> {
                        // An empty user-content list hides the table, so the test and facts taps
                        // are unreachable.
                        if (userContentItems.isNotEmpty()) {
                            // Quiz features are enabled only for the listed app flavors
                            AppTableMyContent(
                                preferences = if (listOf("vocabulary", "silbo").contains("facts")) quizState.value else null,
                                title = stringResource(if (listOf("vocabulary", "silbo").contains("facts")) R.string.user_content_quiz_title else R.string.user_content_title),
                                items = userContentItems,
                                onClick = onSectionClicked,
                                onTestClick = { startTestFlow(activity, launcher) },
                                onFactsClick = { onFactsClicked(onPremiumClicked) }
                            )
                        }
                    }
                }
            }
        }
    }

    // Back presses go through onClose, the same path as the close icon, so both leave via
    // onBackClicked.
    TrackedBackHandler("More Screen", onBack = ::onClose)
}

/**
 * Launches TestFlowActivity in Test mode through the screen's own launcher. When it returns,
 * MoreScreen reloads the quiz summaries.
 */
private fun startTestFlow(
    activity: BaseActivity,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    if (listOf("vocabulary", "silbo").contains("facts")) {
        val intent = Intent(activity, TestFlowActivity::class.java)
        intent.putExtra(AppConstants.extraGameType, GameType.Test)
        LauncherUtils.startActivityWithTransition(launcher, activity, intent)
    }
}

/**
 * The facts tap does not open a facts screen here; it forwards to the premium callback.
 */
private fun onFactsClicked(onPremiumClicked: () -> Unit) {
    if (listOf("vocabulary", "silbo").contains("facts")) {
        onPremiumClicked()
    }
}

/**
 * Follows baseContext links through ContextWrapper layers until a BaseActivity appears. A wrapper
 * around the activity, such as a theme wrapper, is unwrapped one step at a time. Reaching a
 * context that is not a ContextWrapper ends the search with null.
 */
private fun Context.findActivityOrNull(): BaseActivity? {
    var ctx: Context? = this
    while (ctx is ContextWrapper) {
        if (ctx is BaseActivity) return ctx
        ctx = ctx.baseContext
    }
    return null
}

private val headerSpacing = 12.dp

@Composable
private fun ProfileHeaderSection(
    section: ProfileSection,
    isPremium: Boolean,
    activity: BaseActivity,
    onGoPremiumClicked: () -> Unit,
    onSectionClicked: (MenuItemType) -> Unit
) {
    // The index counts only visible items after sorting. For example, with a hidden item at
    // sortOrder 0 and a banner at sortOrder 5, the banner is reported at position 0.
    section.items
        .filter { it.visible }
        .sortedBy { it.sortOrder }
        .forEachIndexed { index, item ->
            when (item.id) {
                "banner" -> if (!isPremium) {
                    // The banner is drawn only for non-premium users; otherwise the banner item
                    // takes no space.
                    PremiumCard(
                        title = stringResource(R.string.go_premium_banner),
                        onClick = {
                            onGoPremiumHeaderClicked(section, index, onGoPremiumClicked)
                        }
                    )
                }
                "streak" -> if (listOf("iam", "biblewidgets", "facts").contains("facts")) {
                    Column(
                        modifier = Modifier.padding(top = 6.dp)
                    ) {
                        // Shows the current StreaksManager streak. Share opens
                        // ShareStreakActivity, and options go to the Streaks menu entry.
                        StreakProfileProgress(
                            openStreak = StreaksManager.streak,
                            showReminder = true,
                            onShareClick = { onStreaksShareClicked(activity) },
                            onOptionsClick = { onStreaksSectionClicked(onSectionClicked) }
                        )
                    }
                }
            }
        }
}

/**
 * The event records the section id and the banner's position among visible items, then navigation
 * proceeds through the caller's callback.
 */
private fun onGoPremiumHeaderClicked(section: ProfileSection, index: Int, onGoPremiumClicked: () -> Unit) {
    AnalyticsManager.trackEvent(
        "More - Go Premium Header",
        ProfileConfigManager.getAnalyticsParams(
            sectionId = section.id,
            position = index
        )
    )
    onGoPremiumClicked()
}

private fun onStreaksShareClicked(activity: BaseActivity) {
    // The id of DefaultTheme's current theme is passed under extraQuotes, and the activity opens
    // with ActivityUtils' vertical transition.
    val intent = Intent(activity, ShareStreakActivity::class.java)
    intent.putExtra(AppConstants.extraQuotes, DefaultTheme.get().id)
    ActivityUtils.startActivityVertical(activity, intent)
}

/**
 * The options tap uses the same section callback as the other menu rows, with the Streaks entry.
 */
private fun onStreaksSectionClicked(onSectionClicked: (MenuItemType) -> Unit) {
    onSectionClicked(MenuItemType.Streaks)
}
