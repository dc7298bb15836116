/*
 * Connects QuizReviewViewModel to QuizAnswersReviewScreen and turns each item callback into an
 * action: submitting an answer, toggling the quote in a collection, or sharing the quote as text.
 * Every callback receives a QuizAnswer and an ignore flag, and each helper uses quizSuccessState
 * instead of quizState when the flag is true. A collection change either updates the view model
 * directly or opens the collection editor through an activity-result launcher. When an activity
 * started through that launcher returns, the view model reloads.
 */
package app.quiz.review

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.collection.CollectionQuoteUseCase
import app.collection.CollectionResult
import com.velmerel.managers.ShareManager
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.SnackbarStateHolder
import com.velmerel.managers.rememberSnackbarHostState
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import model.VocabularyState
import app.utils.launchSplitVertical

@Composable
fun QuizAnswersReviewHost(
    onBackClicked: () -> Unit,
    onFinish: (isFromFirstQuiz: Boolean) -> Unit
) {
    val context = LocalContext.current
    val viewModel: QuizReviewViewModel = viewModel()
    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = rememberSnackbarHostState()
    // Any return from an activity started with this launcher calls reload, whatever the result
    // code, so changes made in the collection editor reach the review state.
    val editCollection = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        dismissOnBack(viewModel, it)
    }

    // Collecting the view model's flow as State recomposes this host on every new QuizReviewState.
    val state = viewModel.state.collectAsState()


    // The onFinish lambda reads the state when the user finishes, not when the screen is composed,
    // so isFirstQuiz comes from the latest emission.
    QuizAnswersReviewScreen(
        getUiState(state),
        snackbarHostState,
        onFavoriteClick = { quiz, ignore ->
            updateQuizAnswer(viewModel, quiz, ignore)
        },
        onCollectionClick = { quiz, ignore ->
            saveQuizAnswer(coroutineScope, viewModel, snackbarHostState, context, editCollection, quiz, ignore)
        },
        onShareClick = { quiz, ignore ->
            showPracticeToast(context, quiz, ignore)
        },
        onBackClicked,
        onFinish = {
            onFinish(getUiState(state).isFirstQuiz)
        }
    )
}

private fun dismissOnBack(viewModel: QuizReviewViewModel, element: ActivityResult) {
    viewModel.reload()
}

private fun getUiState(state: State<QuizReviewState>): QuizReviewState {
    return state.value
}

/**
 * With ignore set, quizState is replaced by quizSuccessState before submitting. An answer holding
 * A as quizState and B as quizSuccessState goes in as B for both, and result stays as it was.
 */
private fun updateQuizAnswer(viewModel: QuizReviewViewModel, quiz: QuizAnswer, ignore: Boolean) {
    if (ignore) {
        viewModel.submitAnswer(quiz.copy(quizState = quiz.quizSuccessState))
    } else {
        viewModel.submitAnswer(quiz)
    }
}

private fun saveQuizAnswer(
    coroutineScope: CoroutineScope,
    viewModel: QuizReviewViewModel,
    snackbarHostState: SnackbarStateHolder,
    context: Context,
    editCollection: ManagedActivityResultLauncher<Intent, ActivityResult>,
    quiz: QuizAnswer,
    ignore: Boolean
) {
    // The quote is chosen once, before the coroutine starts, and every branch and the snackbar
    // action then use that same quote.
    val quoteState = if (ignore) quiz.quizSuccessState else quiz.quizState
    coroutineScope.launch {
        // Call usecase to toggle the quote in collections
        val result = CollectionQuoteUseCase().toggleQuote(
            quote = quoteState.quote
        )

        // Only an add shows a snackbar. A removal just clears the local flag, and multiple or no
        // collections hand the choice to the editor screen.
        when (result) {
            is CollectionResult.CollectionAdded -> {
                // Update the review local state
                viewModel.setInCollection(
                    quoteId = quoteState.quote.id,
                    inCollection = true
                )

                // The change action reopens the editor for the same quote, so the user can adjust
                // its collections after the automatic add.
                val message = SnackbarMessage.CollectionMessage(collectionName = result.collection.title(context), onChangeClick = {
                    openCollections(editCollection, context, quoteState)
                })
                snackbarHostState.showMessage(
                    message = message
                )
            }

            is CollectionResult.CollectionRemoved -> {
                // Update the review local state
                viewModel.setInCollection(
                    quoteId = quoteState.quote.id,
                    inCollection = false
                )
            }

            is CollectionResult.MultipleCollections,
            is CollectionResult.NoCollections,
                -> {
                // Navigate to collections page to allow for multiple collections selection
                openCollections(editCollection, context, quoteState )
            }
        }
    }
}

private fun openCollections(
    editCollection: ManagedActivityResultLauncher<Intent, ActivityResult>,
    context: Context,
    quoteState: VocabularyState
) {
    // The quote travels as the "quote" extra, so its type must be one that Intent.putExtra
    // accepts, such as Parcelable or Serializable.
    val intent = Intent(context, EditQuoteCollectionsActivity::class.java)
        .putExtra("quote", quoteState.quote)
    editCollection.launchSplitVertical(context, intent)
}

private fun showPracticeToast(context: Context, quiz: QuizAnswer, ignore: Boolean) {
    val quote = if (ignore) quiz.quizSuccessState else quiz.quizState
    // Uses the same ignore rule as the other callbacks and hands ShareManager the chosen quote
    // with a fixed label string.
    ShareManager.shareQuoteAsText(context, quote.quote, "Practice Screen %d")
}
