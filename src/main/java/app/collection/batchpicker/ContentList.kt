/*
 * Context extensions and helpers that turn counts, settings and selection actions into localized
 * labels, header actions and action items, and that start the list quiz. The label helpers choose
 * a singular or plural string resource from one count. buildSelectionOptions returns no header
 * actions at all unless ranking is enabled. launchQuizList sends the user to the quiz flow or to a
 * premium screen depending on AppSettings.isPremium, and both paths use the same launcher.
 */
package app.collection.batchpicker

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.StringIds
import app.resources.StringRes
import app.utils.AppConstants
import app.utils.launchSplitVertical
import app.view.components.ContentListShortcut
import app.view.components.SelectionActionItem
import app.view.components.ContentListHeaderActions
import app.view.components.StudyMode
import com.velmerel.managers.AppSettings
import com.velmerel.managers.PremiumIntents
import com.velmerel.view.quiz.QuizFlowActivity
import quiz2.GameType

fun Context.formatCountLabel(count: Int): String {
    // Only a count of exactly 1 picks the singular form, so 0 gives the plural resource and
    // formats as 0.
    val resId = if (count == 1) StringRes.countLabelSingular else StringRes.countLabelPlural
    return getString(resId, count)
}

fun Context.buildSelectionOptions(
    rankingEnabled: Boolean,
    includePractice: Boolean
): ContentListHeaderActions {
    // With ranking disabled the result is None, whatever includePractice is.
    if (!rankingEnabled) return ContentListHeaderActions.None
    val readLabel = getString(StringRes.readInFeedLabel)
    // Shortcut items are only built when "facts" is among the listed names
    if (!listOf("vocabulary", "silbo").contains("facts")) {
        return ContentListHeaderActions.ReadInFeed(readLabel)
    }
    // When Practice is included it comes before ReadInFeed, so the list holds one or two shortcuts
    // in that order.
    val items = buildList {
        if (includePractice) {
            add(
                ContentListShortcut(
                    kind = StudyMode.Practice,
                    title = getString(StringRes.practiceLabel),
                    image = StringIds.practiceIcon
                )
            )
        }
        add(
            ContentListShortcut(
                kind = StudyMode.ReadInFeed,
                title = readLabel,
                image = StringIds.readInFeedIcon
            )
        )
    }
    return ContentListHeaderActions.Shortcuts(shortcuts = items)
}

fun Context.getDefaultLabel(): String {
    return getString(StringRes.defaultLabel)
}

fun Context.formatPairLabel(currentPage: Int, total: Int): String {
    // The plural choice follows total, not currentPage, so (1, 1) uses the singular resource and
    // (1, 3) uses the plural.
    val resId = if (total == 1) StringRes.pairLabelSingular else StringRes.pairLabelPlural
    return getString(resId, currentPage, total)
}

/**
 * Must run inside composition because stringResource reads resources there. The item id is the
 * enum constant's name, such as "MoveTo".
 */
@Composable
fun ContentSelectionAction.toActionItem(): SelectionActionItem {
    val (title, iconRes) = when (this) {
        ContentSelectionAction.MoveTo -> stringResource(StringRes.moveToLabel) to StringIds.moveToIcon
        ContentSelectionAction.AddTo -> stringResource(StringRes.addToLabel) to StringIds.addToIcon
        ContentSelectionAction.Remove -> stringResource(StringRes.removeLabel) to StringIds.removeIcon
    }

    return SelectionActionItem(
        id = this.name,
        title = title,
        icon = iconRes
    )
}

fun launchQuizList(
    context: Context,
    quizLauncher: ActivityResultLauncher<Intent>,
    wordIds: List<String>,
    label: String
) {
    if (AppSettings.isPremium) {
        val intent = Intent(context, QuizFlowActivity::class.java).apply {
            putExtra(AppConstants.gameTypeKey, GameType.ListGame)
            // putStringArrayListExtra accepts only an ArrayList, so the list is copied into one.
            putStringArrayListExtra(AppConstants.listWordIdsKey, ArrayList(wordIds))
            putExtra(AppConstants.listLabelKey, label)
        }
        quizLauncher.launchSplitVertical(context, intent)
    } else {
        // Users without premium get the premium screen instead, tagged with the origin "Practice",
        // and the word ids and label are not passed along.
        val intent = PremiumIntents.createPremiumIntent(context)
            .putExtra(AppConstants.originKey, "Practice")
        quizLauncher.launchSplitVertical(context, intent)
    }
}

fun getDefaultLimit(): Int = 5
