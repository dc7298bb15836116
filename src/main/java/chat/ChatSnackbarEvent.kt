/*
 * Carries a collection name together with the UserQuote it goes with.
 */
package chat

import com.velmerel.model.UserQuote

data class ChatSnackbarEvent(
    val collectionName: String,
    val quote: UserQuote,
)
