/*
 * Holds composable lambdas as object fields, so each lambda is a single shared instance for as
 * long as the object lives. The public itemLambda draws a ReminderListRow and passes it
 * toggleRowLambda as its row content. previewLambda places previewColumnLambda's fixed sample
 * routine inside a PreviewColumn.
 */
package app.reminders.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.res.stringResource
import app.onboarding.PreviewColumn
import app.resources.StringRes
import advent.AdventReminderListRow as ReminderListRow

// Composable lambdas shared by the routines screen.
object RoutinesScreenSingletons {
    /**
     * The first argument sets the row's active state, and the two callbacks are passed through
     * unchanged as the toggle and click handlers.
     */
    private val toggleRowLambda: @Composable (Boolean, () -> Unit, () -> Unit) -> Unit =
        { state, onToggle, onClick ->
            FakeRoutineItem(
                title = stringResource(StringRes.routinesToggleTitle),
                startIndex = 1,
                isActive = state,
                isEnabled = true,
                onActiveClicked = onToggle,
                onRoutineClicked = onClick
            )
        }

    /**
     * The values are fixed: the routine starts at 09:00, has an empty end time, runs every day,
     * and its click handlers do nothing.
     */
    private val previewColumnLambda: @Composable ColumnScope.() -> Unit = {
        RoutineItem(
            title = "General",
            startIndex = 10,
            startTime = "09:00",
            endTime = "",
            weekDays = "Every day",
            isActive = true,
            isEnabled = true,
            onRoutineClicked = {},
            onActiveClicked = {}
        )
    }

    private val previewLambda: @Composable () -> Unit = {
        PreviewColumn(previewColumnLambda)
    }

    /**
     * Declared as a LazyItemScope extension, so it can serve directly as the content of an item in
     * a lazy list.
     */
    val itemLambda: @Composable LazyItemScope.() -> Unit = {
        ReminderListRow(toggleRowLambda)
    }
}
