/*
 * Builds the challenge info screen state for one game type, once, when the view model is created.
 * The init block launches a coroutine on viewModelScope that resolves a Context through
 * AppContextHolder and fills the state with the type, a localized title and the rule list.
 * Collectors of state first see the default values and then the filled copy. Game types outside
 * Sprint, Rush and Perfection get an empty title and no rules.
 */
package challenge

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.resources.R
import app.utils.resolveContext
import com.velmerel.managers.AppContextHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import quiz2.GameType
import quiz2.GameTypes

class ChallengeInfoViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val gameType: GameType
) : ViewModel() {
    /**
     * Resolved again on every call instead of being cached, so each use goes through
     * AppContextHolder.
     */
    private fun getContext(): Context = AppContextHolder.appContext.resolveContext()

    /**
     * Holds the defaults until the init coroutine replaces them; callers only see it through the
     * read-only state.
     */
    private val mutableState = MutableStateFlow(ChallengeInfoScreenState())
    val state: StateFlow<ChallengeInfoScreenState>
        get() = mutableState

    /**
     * Each known mode starts with the mode label and the score rule. Counts are passed as strings
     * into format resources; for example, Sprint formats its timer rule with "60".
     */
    private fun getRules(gameType: GameType, context: Context): List<ChallengeRule> {
        return when (gameType) {
            GameType.Sprint -> listOf(
                ChallengeRule(
                    R.drawable.ic_rule_mode,
                    context.getString(GameTypes.getLabelResId())
                ),
                ChallengeRule(R.drawable.ic_rule_score, context.getString(R.string.challenge_rule_score)),
                ChallengeRule(R.drawable.ic_rule_timer, context.getString(R.string.challenge_rule_sprint_time, "60")),
            )

            // Rush adds a lives rule formatted with "3" before a timer rule formatted with "5",
            // which gives four rules.
            GameType.Rush -> listOf(
                ChallengeRule(
                    R.drawable.ic_rule_mode,
                    context.getString(GameTypes.getLabelResId())
                ),
                ChallengeRule(R.drawable.ic_rule_score, context.getString(R.string.challenge_rule_score)),
                ChallengeRule(R.drawable.ic_rule_lives, context.getString(R.string.challenge_rule_rush_lives, "3")),
                ChallengeRule(R.drawable.ic_rule_timer, context.getString(R.string.challenge_rule_rush_time, "5")),
            )

            // Unlike Sprint and Rush, Perfection's timer rule gets no format argument.
            GameType.Perfection -> listOf(
                ChallengeRule(
                    R.drawable.ic_rule_mode,
                    context.getString(GameTypes.getLabelResId())
                ),
                ChallengeRule(R.drawable.ic_rule_score, context.getString(R.string.challenge_rule_score)),
                ChallengeRule(R.drawable.ic_rule_lives, context.getString(R.string.challenge_rule_perfection_lives, "3")),
                ChallengeRule(R.drawable.ic_rule_timer, context.getString(R.string.challenge_rule_perfection_time)),
            )

            else -> emptyList()
        }
    }

    /**
     * Picks the per-mode title resource; init stores the result in the state's title field.
     */
    private fun getDescription(gameType: GameType, context: Context): String {
        return when (gameType) {
            GameType.Sprint -> context.getString(R.string.challenge_sprint_title)
            GameType.Rush -> context.getString(R.string.challenge_rush_title)
            GameType.Perfection -> context.getString(R.string.challenge_perfection_title)

            else -> ""
        }

    }

    init {
        // update applies the copy to the current value. The context is resolved once for the title
        // and once more for the rules.
        viewModelScope.launch {
            mutableState.update {
                it.copy(
                    gameType = gameType,
                    title = getDescription(gameType, getContext()),
                    rules = getRules(gameType, getContext()),
                )
            }
        }
    }
}
