package app.viewmodel

import androidx.lifecycle.ViewModel
import app.view.components.FeedAction
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Receives the actions taken on the quote feed's pages and hands them on to whoever collects
 * [actions].
 */
class FeedViewModel : ViewModel() {
    private val _actions = MutableSharedFlow<FeedAction>(extraBufferCapacity = 16)
    val actions: SharedFlow<FeedAction> = _actions.asSharedFlow()

    fun onAction(action: FeedAction) {
        _actions.tryEmit(action)
    }
}
