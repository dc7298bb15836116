/*
 * Compose screen that lets the user pick a ReactionType and returns it to the caller. The starting
 * pick comes from the "selection" string extra through parseReaction and is kept in saveable
 * state. WidgetActionsScreen shows it, and each onChange replaces it. The navigation action writes
 * the current pick back as a RESULT_OK result and closes the screen.
 */
package com.velmerel.view.widget

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import app.model.ReactionType
import app.model.parseReaction
import app.theme.AppTheme
import app.transition.BaseActivity
import widget.screens.WidgetActionsScreen

class WidgetActionsActivity : BaseActivity() {
    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ActivityContent(this@WidgetActionsActivity)
        }
    }

    @Composable
    private fun ActivityContent(activity: WidgetActionsActivity) {
        AppTheme {
            SelectionContent(activity)
        }
    }

    /**
     * If the extras bundle or the key is missing, null is passed to parseReaction, and
     * parseReaction decides what that becomes.
     */
    private fun selectionFromBundle(bundle: Bundle?): ReactionType {
        return parseReaction(bundle?.getString("selection"))
    }

    @Composable
    private fun SelectionContent(activity: WidgetActionsActivity) {
        // rememberSaveable keeps the pick across recreation, so the intent is parsed only on first
        // composition and cannot overwrite a later pick.
        val selectionState = rememberSaveable {
            mutableStateOf(activity.selectionFromBundle(activity.intent.extras))
        }
        WidgetActionsScreen(
            current = selectionState.getSelection(),
            onChange = { selection ->
                selectionState.updateSelection(selection)
            },
            onNavigationAction = {
                selectionState.confirmSelection(activity)
            }
        )
    }

    private fun MutableState<ReactionType>.getSelection(): ReactionType {
        return value
    }

    private fun MutableState<ReactionType>.setSelection(selectionValue: ReactionType) {
        value = selectionValue
    }

    /**
     * Writing the state value makes WidgetActionsScreen recompose with the new current pick.
     */
    private fun MutableState<ReactionType>.updateSelection(selectionValue: ReactionType) {
        setSelection(selectionValue)
    }

    private fun MutableState<ReactionType>.confirmSelection(activityRef: WidgetActionsActivity) {
        activityRef.setResult(
            RESULT_OK, Intent().apply {
                // The enum's name is sent, so the caller gets a string under the same "selection"
                // key that was read on entry.
                putExtra("selection", getSelection().name)
            }
        )
        // setResult has already run, so the result is in place before closeScreen.
        activityRef.closeScreen(activityRef)
    }
}
