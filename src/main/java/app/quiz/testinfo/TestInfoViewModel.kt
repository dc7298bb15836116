/*
 * Fills the test info screen state once, at creation. The text is either first-attempt text or
 * stats text, depending on whether the quiz repository already holds a test result. The state
 * starts as empty defaults, then a coroutine in viewModelScope replaces the title, rules and
 * call-to-action in a single update.
 */
package app.quiz.testinfo

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.resources.StringIds
import app.resources.StringRes
import app.utils.localizedContext
import com.velmerel.managers.AppContextHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import quiz2.GameType
import quiz2.QuizRepository

internal class TestInfoViewModel(
    private val savedState: SavedStateHandle,
) : ViewModel() {
    private var _state: MutableStateFlow<TestInfoScreenState> = MutableStateFlow(TestInfoScreenState())
    val state: StateFlow<TestInfoScreenState> get() = _state

    init {
        viewModelScope.launch {
            // The repository must be registered in AppContextHolder, since a missing entry yields
            // null and the cast fails. Any stored test result switches the title, the
            // call-to-action and the first rule to their stats variants.
            val isStats =
                (AppContextHolder.dependencies[QuizRepository::class]?.value as QuizRepository).testResult != null
            _state.update {
                it.copy(
                    gameType = GameType.Test,
                    title = getAppContext().getString(if (isStats) StringRes.L7 else StringRes.M7),
                    rules = buildRules(getAppContext(), isStats),
                    ctaText = getAppContext().getString(if (isStats) StringRes.I7 else StringRes.G7),
                )
            }
        }
    }

    /**
     * Each string is read through localizedContext() applied to the shared application context.
     */
    private fun getAppContext(): Context = AppContextHolder.appContext.localizedContext()

    /**
     * Only the first rule's text depends on isStats; the other two texts and all three icons stay
     * fixed.
     */
    private fun buildRules(
        appContext: Context,
        isStats: Boolean,
    ) = listOf(
        TestRule(icon = StringIds.r3, text = appContext.getString(if (isStats) StringRes.H7 else StringRes.D7)),
        TestRule(icon = StringIds.t3, text = appContext.getString(StringRes.E7)),
        TestRule(icon = StringIds.o3, text = appContext.getString(StringRes.F7)),
    )
}
