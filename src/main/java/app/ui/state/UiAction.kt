package app.ui.state

import java.util.UUID

/**
 * The random default id makes two actions with equal values unequal.
 */
data class UiAction(val id: String = UUID.randomUUID().toString(), val value: String)
