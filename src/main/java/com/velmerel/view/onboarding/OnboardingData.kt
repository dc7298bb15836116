/*
 * Holds one user's onboarding answers as a single immutable value: profile, faith and mood
 * choices, picked tags and words, routines, look and reminder permission. Each field has a
 * default, so a bare constructor call gives a starting state, and the data class copy function can
 * swap in one answer while keeping the rest.
 */
package com.velmerel.view.onboarding

import androidx.annotation.Keep
import app.onboarding3.Purpose
import app.onboarding3.Word
import app.profile2.AffirmationFamiliarity
import app.profile2.AgeRange
import app.profile2.Challenge
import app.profile2.Commitment
import app.profile2.Faith
import app.profile2.FaithDenomination
import app.profile2.FaithPractice
import app.model.Gender
import app.profile2.GodRelationship
import app.profile2.Intention
import app.profile2.PauseGod
import app.profile2.RelationshipStatus
import app.profile2.ReligionType
import app.profile2.ReligiousView
import app.profile2.ZodiacSign
import com.velmerel.managers.ReferralSource
import com.velmerel.managers.RoutineRepository
import com.velmerel.model.Routine
import com.velmerel.model.Tag
import com.velmerel.model.Wallpaper
import com.velmerel.model.themes.Theme3

/**
 * Keep stops R8 or ProGuard from stripping or renaming the class and its members. The routines
 * default calls RoutineRepository.defaultRoutines() anew on each construction that omits it,
 * including copy calls that leave routines out.
 */
@Keep
data class OnboardingData(
    val name: String = "",
    val gender: Gender? = null,
    val tags: List<Tag> = emptyList(),
    val topicsFollow: List<Tag> = emptyList(),
    val level: Tag? = null,
    val mood: String = "",
    val source: ReferralSource? = null,
    val age: AgeRange? = null,
    val zodiacSign: ZodiacSign? = null,
    val religiousType: ReligiousView? = null,
    val religionType: ReligionType? = null,
    val relationshipStatus: RelationshipStatus? = null,
    val faithStatus: Faith? = null,
    val faithPractice: FaithPractice? = null,
    val faithDenomination: FaithDenomination? = null,
    val pauseGod: PauseGod? = null,
    val godRelationship: GodRelationship? = null,
    val commitments: Commitment? = null,
    val challenge: Challenge? = null,
    val moodReasons: List<String> = emptyList(),
    val routines: List<Routine> = RoutineRepository.defaultRoutines(),
    val theme: String = "",
    val wallpaper: Wallpaper? = null,
    val wallpaperPreviewTheme: Theme3? = null,
    val intention: List<Intention> = emptyList(),
    val moodDetails: String? = null,
    val aiVoice: String? = null,
    val familiarity: AffirmationFamiliarity? = null,
    val purposes: List<Purpose> = emptyList(),
    val wordsBeginner: List<Word> = emptyList(),
    val wordsIntermediate: List<Word> = emptyList(),
    val wordsAdvanced: List<Word> = emptyList(),
    val hasReminderPermission: Boolean = false
)
