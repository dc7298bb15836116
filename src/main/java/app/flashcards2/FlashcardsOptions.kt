/*
 * Holds flashcard settings as an immutable value: an autoplay flag, a repeat flag and one
 * field-visibility config per card face, each stored as a boolean in the app's SharedPreferences.
 * load reads every key and uses the matching DEFAULT value when a key is missing. save writes the
 * same keys back, and both build per-face key names through buildKey so the names match. Callers
 * change settings by taking a copy from withFace and then saving it.
 */
package app.flashcards2

import android.content.SharedPreferences
import androidx.core.content.edit
import app.utils.getAppPreferences
import com.velmerel.managers.AppContextHolder

data class FlashcardsOptions(
    val pronunciationAutoplay: Boolean,
    val front: FlashcardsFaceConfig,
    val back: FlashcardsFaceConfig,
    val repeatUnknown: Boolean
) {
    /**
     * Any face other than Front maps to back.
     */
    fun getFaceOptions(face: FlashcardsFace): FlashcardsFaceConfig =
        if (face == FlashcardsFace.Front) front else back

    /**
     * Returns a modified copy and leaves the receiver unchanged.
     */
    fun withFace(face: FlashcardsFace, config: FlashcardsFaceConfig): FlashcardsOptions {
        return if (face == FlashcardsFace.Front) {
            copy(front = config)
        } else {
            copy(back = config)
        }
    }

    /**
     * The default prefs argument is resolved at each call, so a test can pass its own
     * SharedPreferences.
     */
    fun save(
        prefs: SharedPreferences = AppContextHolder.getContext().getAppPreferences()
    ) {
        // With commit = false the edit is applied asynchronously: readers of these prefs see the
        // change at once, but the disk write happens later.
        prefs.edit(commit = false) {
            putBoolean("flashcards.options.pronunciationAutoplay", pronunciationAutoplay)
            putBoolean("flashcards.options.repeatUnknown", repeatUnknown)
            // Loops over every face and every field, so each face-and-field key is written on
            // every save.
            FlashcardsFace.entries.forEach { face ->
                val cfg = getFaceOptions(face)
                FlashcardsField.entries.forEach { field ->
                    putBoolean(buildKey(face, field), cfg.isFieldEnabled(field))
                }
            }
        }
    }

    companion object {
        /**
         * By default the front shows the word and its pronunciation, the back shows only the
         * definition, autoplay is off and unknown cards repeat.
         */
        private val DEFAULT = FlashcardsOptions(
            pronunciationAutoplay = false,
            front = FlashcardsFaceConfig(
                word = true,
                pronunciation = true,
                definition = false,
                example = false
            ),
            back = FlashcardsFaceConfig(
                word = false,
                pronunciation = false,
                definition = true,
                example = false
            ),
            repeatUnknown = true
        )

        val defaults: FlashcardsOptions get() = DEFAULT

        /**
         * Falls back to the default for each key on its own, so partly stored data yields a mix of
         * saved and default values.
         */
        fun load(
            prefs: SharedPreferences = AppContextHolder.getContext().getAppPreferences()
        ): FlashcardsOptions {
            val d = defaults
            return FlashcardsOptions(
                pronunciationAutoplay = prefs.getBoolean(
                    "flashcards.options.pronunciationAutoplay", d.pronunciationAutoplay
                ),
                front = loadFace(prefs, FlashcardsFace.Front),
                back = loadFace(prefs, FlashcardsFace.Back),
                repeatUnknown = prefs.getBoolean("flashcards.options.repeatUnknown", d.repeatUnknown)
            )
        }

        private fun loadFace(prefs: SharedPreferences, face: FlashcardsFace): FlashcardsFaceConfig {
            val d = defaults.getFaceOptions(face)
            // Names the four fields explicitly, while save iterates FlashcardsField.entries; the
            // two stay in step only because both go through buildKey.
            return FlashcardsFaceConfig(
                word = prefs.getBoolean(buildKey(face, FlashcardsField.Word), d.word),
                pronunciation = prefs.getBoolean(buildKey(face, FlashcardsField.Pronunciation), d.pronunciation),
                definition = prefs.getBoolean(buildKey(face, FlashcardsField.Definition), d.definition),
                example = prefs.getBoolean(buildKey(face, FlashcardsField.Example), d.example)
            )
        }

        /**
         * Two faces or fields with the same storageName would share one key.
         */
        private fun buildKey(face: FlashcardsFace, field: FlashcardsField): String =
            "flashcards.options.${face.storageName}.${field.storageName}"
    }
}
