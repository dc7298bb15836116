/*
 * Supplies the fixed persona vocabulary levels as Tag objects and resolves string resources by
 * name. Each level list is built anew per call, so callers never share Tag instances.
 */
package com.velmerel.managers

import android.content.Context
import com.velmerel.model.Tag
import app.utils.getDefaultContext
import app.utils.getStringId

object PersonaTagRepository {

    fun getPersonaLevels(): List<Tag> {
        return listOf(
            Tag("beginner", "onboarding_page_persona_vocabulary_beginner"),
            Tag("intermediate", "onboarding_page_persona_vocabulary_intermediate"),
            Tag("advanced", "onboarding_page_persona_vocabulary_advanced")
        )
    }

    fun getSelectedPersonaLevels(): List<Tag> {
        val tags = getPersonaLevelTags().toMutableList()
        val selectedTags = SettingsManager.getTags()
        // Toggles the matching entries in a fresh copy of the levels; the stored selection is what gets returned.
        selectedTags.forEach { selectedTag ->
            tags.find { it.id == selectedTag.id }?.toggleSelected()
        }
        return selectedTags
    }

    fun getStringByName(name: String, context: Context = AppContextProvider.getAppContext().getDefaultContext()): String {
        val resId = context.getStringId(name)
        // A name with no matching resource yields id 0 and an empty result rather than an
        // exception.
        return if (resId != 0) context.getString(resId) else ""
    }

    fun getPersonaLevelTags(): List<Tag> = listOf(
        Tag("beginner", "onboarding_page_persona_vocabulary_beginner"),
        Tag("intermediate", "onboarding_page_persona_vocabulary_intermediate"),
        Tag("advanced", "onboarding_page_persona_vocabulary_advanced")
    )

    val personaLevels: List<Tag>
        /**
         * The rename avoids a JVM signature clash with getPersonaLevels(), which the default
         * getter name would duplicate.
         */
        @JvmName("personaLevelsValue") get() = getPersonaLevels()
}
