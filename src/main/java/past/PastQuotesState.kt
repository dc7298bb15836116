/*
 * Past-quotes screen state; the isPremium default is read from settings whenever an instance is
 * built without that argument.
 */
package past

import app.model.QuoteState
import com.velmerel.managers.SettingsManager

data class PastQuotesState(
    val quotes: List<QuoteState> = emptyList(),
    val isLoading: Boolean = true,
    val isPremium: Boolean = SettingsManager.isPremium(),
    val isFollowed: Boolean = false,
    val searchCriteria: String = ""
)
