/*
 * Holds the per-type badge states saved by the worker, exposes either all of them or only the new
 * ones, and lets a single type be cleared.
 */
package com.velmerel.badges

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
class HomeBadgePrefs(private var internalState: List<NewBadgeState> = emptyList()) {

    val newStates: List<NewBadgeState>
        get() =  internalState.filter { it.isNew }

    val states: List<NewBadgeState>
        get() =  internalState

    private fun Map<HomeBadgeType, NewBadgeState>.toList(): List<NewBadgeState> {
        return this.entries.fold(listOf()) { states, entry ->
            states + entry.value
        }
    }

    private fun List<NewBadgeState>.toMutableMap():
            MutableMap<HomeBadgeType, NewBadgeState> {
        return this.fold(mutableMapOf()) { acc, state ->
            acc[state.key] = state
            acc
        }
    }

    fun invalidate(type: HomeBadgeType) {
        // Keying by type collapses duplicates, with the last entry winning; mutableMapOf keeps
        // first-insertion order, so rebuilding the list preserves that order.
        val mutableState = internalState.toMutableMap()
        val newState = mutableState[type]?.let {
            it.copy(isNew = false, isHighlighted = false)
        }
        // An absent type leaves the map unchanged.
        if(newState != null)
            mutableState[type] = newState
        internalState = mutableState.toList()
    }

    /**
     * Uses the first entry with this key, and returns false when none exists.
     */
    fun isNew(type: HomeBadgeType) = internalState.firstOrNull {
        it.key == type
    }?.isNew ?: false

    override fun toString(): String = "HomeBadgePrefs(internalState=$internalState)"

}
