/*
 * A stateless composable for the flashcards start page. It maps state.topicLabel to a display
 * string, then lays out a scaffold with a close icon in the top bar, a topics row, and a start
 * button held at the bottom. Every navigation step goes back through the three callbacks, and the
 * screen keeps no state of its own.
 */
package com.velmerel.view.quiz.flashcards

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.flashcards2.FlashcardsIntroState
import app.flashcards2.FlashcardsTopic
import app.theme.AppTheme
import app.view.components.PrimaryButton
import app.view.components.closeNavigationIcon
import app.view.components.screenTopBar
import app.view.components.tableRow
import resources.R

/**
 * The flashcards start page: which topics the deck is drawn from (tapping the row changes them)
 * and the button that starts the deck. Back and the close icon both call [onClose].
 */
@Composable
fun FlashcardsIntroScreen(
    state: FlashcardsIntroState,
    onClose: () -> Unit,
    onTopicsClick: () -> Unit,
    onStart: () -> Unit,
) {
    // System back goes to onClose, the same as the close icon, so both leave the screen the same
    // way.
    BackHandler(onBack = onClose)

    // PrimaryTopic and SecondaryTopic show fixed strings, and a CustomTopic shows its own name.
    // The when has no else branch, so any new FlashcardsTopic case has to be added here.
    val topicLabel = when (val topic = state.topicLabel) {
        FlashcardsTopic.PrimaryTopic -> stringResource(R.string.all_words)
        FlashcardsTopic.SecondaryTopic -> stringResource(R.string.multipleTopics)
        is FlashcardsTopic.CustomTopic -> topic.name
    }

    // The Scaffold's inner padding is applied before the 16dp content padding, so the column
    // clears the top bar.
    Scaffold(
        topBar = {
            screenTopBar(
                title = stringResource(R.string.flashcards),
                navigationIcon = { closeNavigationIcon(onClick = onClose) }
            )
        },
        containerColor = AppTheme.colors.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .padding(16.dp)
        ) {
            tableRow(
                text = stringResource(R.string.flashcards_topics_title),
                detailText = topicLabel,
                onClick = onTopicsClick,
            )
            // The weighted spacer takes all the leftover height, which pushes the start button to
            // the bottom of the column.
            Spacer(modifier = Modifier.weight(1f))
            PrimaryButton(
                text = stringResource(R.string.flashcards_start),
                modifier = Modifier.fillMaxWidth(),
                onClick = onStart,
            )
        }
    }
}
