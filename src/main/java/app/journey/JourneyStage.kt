/*
 * Models a journey stage as either a Normal stage wrapping one JourneyMechanic or the single Boss
 * stage. Each stage resolves to its title, icon, description and subtitle resources and to its
 * type and analytics names. Every lookup is an exhaustive when, first over the stage and then over
 * its mechanic. Adding a JourneyMechanic entry therefore fails compilation until each of these
 * tables gains a branch.
 */
package app.journey

import app.resources.StringIds
import app.resources.StringRes

sealed interface JourneyStage {
    data class Normal(
        val mechanic: JourneyMechanic
    ) : JourneyStage // Immutable

    data object Boss : JourneyStage

    companion object

    fun titleRes(): Int = when (this) {
        is Normal -> when (mechanic) {
            JourneyMechanic.GuessWord -> StringIds.guess_word_title
            JourneyMechanic.MeaningMatch -> StringIds.meaning_match_title
            JourneyMechanic.SynonymMatch -> StringIds.synonym_match_title
            JourneyMechanic.FillGap -> StringIds.fill_gap_title
            JourneyMechanic.CompleteWord -> StringIds.complete_word_title
        }
        Boss -> StringIds.boss_title
    }

    fun isBoss(): Boolean = this is Boss

    fun typeName(): String = if (isBoss()) "boss" else "normal"

    /**
     * Boss has no mechanic, so this returns null for it.
     */
    fun mechanicOrNull(): JourneyMechanic? = (this as? Normal)?.mechanic

    /**
     * FillGap and CompleteWord share the fill-gap icon, the only shared entry among these tables.
     */
    fun iconRes(): Int = when (this) {
        is Normal -> when (mechanic) {
            JourneyMechanic.GuessWord -> StringIds.guess_word_icon
            JourneyMechanic.MeaningMatch -> StringIds.meaning_match_icon
            JourneyMechanic.SynonymMatch -> StringIds.synonym_match_icon
            JourneyMechanic.FillGap,
            JourneyMechanic.CompleteWord -> StringIds.fill_gap_icon
        }
        Boss -> StringIds.boss_icon
    }

    /**
     * Unlike JourneyMechanic.badgeRes, which is null for CompleteWord, this gives CompleteWord a
     * description of its own.
     */
    fun descriptionRes(): Int = when (this) {
        is Normal -> when (mechanic) {
            JourneyMechanic.GuessWord -> StringRes.guess_word_description
            JourneyMechanic.MeaningMatch -> StringRes.meaning_match_description
            JourneyMechanic.SynonymMatch -> StringRes.synonym_match_description
            JourneyMechanic.FillGap -> StringRes.fill_gap_description
            JourneyMechanic.CompleteWord -> StringRes.complete_word_description
        }
        Boss -> StringRes.boss_description
    }

    fun subtitleRes(): Int = when (this) {
        is Normal -> when (mechanic) {
            JourneyMechanic.GuessWord -> StringRes.guess_word_subtitle
            JourneyMechanic.MeaningMatch -> StringRes.meaning_match_subtitle
            JourneyMechanic.SynonymMatch -> StringRes.synonym_match_subtitle
            JourneyMechanic.FillGap -> StringRes.fill_gap_subtitle
            JourneyMechanic.CompleteWord -> StringRes.complete_word_subtitle
        }
        Boss -> StringRes.boss_subtitle
    }

    /**
     * Normal stages report their mechanic label, such as "Fill-in-the-gap"; Boss reports the fixed
     * "Journey-boss".
     */
    fun analyticsName(): String = when (this) {
        is Normal -> mechanic.label
        Boss -> "Journey-boss"
    }
}
