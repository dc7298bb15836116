/*
 * Screen state: a nullable one-off UI action plus a nullable origin.
 */
package app.premium2

import app.ui.state.UiAction2

data class RestorePremiumState(
    val uiAction2: UiAction2? = null,
    val origin: String? = null
)
