package widgetstore

import androidx.annotation.Keep
import app.json.getDefaultJsonFormat
import app.utils.getAppPreferences2
import com.velmerel.managers.SettingsManager
import com.velmerel.view.widget.quiz.QuizWidgetAnswer
import kotlinx.serialization.Serializable

/**
 * The stored games of the quiz widget, one per widget id, as JSON in the app preferences: the
 * questions the widget asked and the answers given so far.
 */
object PlanType {

    private const val KEY_PREFIX = "quiz_widget_game_"

    @Keep
    @Serializable
    data class GameOption(val wordId: String)

    @Keep
    @Serializable
    data class GameQuestion(
        val questionId: String,
        val correctWordId: String,
        val options: List<GameOption> = emptyList()
    )

    @Keep
    @Serializable
    data class GameState(
        val gameId: String,
        val questions: List<GameQuestion> = emptyList(),
        val answers: List<QuizWidgetAnswer> = emptyList()
    )

    // The game of that widget, or null when none is stored or it cannot be read.
    fun getGameState(gameId: Int): GameState? {
        val json = SettingsManager.context.getAppPreferences2().getString(KEY_PREFIX + gameId, null)
            ?: return null
        return runCatching { getDefaultJsonFormat().decodeFromString(GameState.serializer(), json) }.getOrNull()
    }
}
