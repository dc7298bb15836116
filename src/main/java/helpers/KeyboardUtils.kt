package helpers

import android.content.Context
import app.model.PartOfSpeech

/** The word-type choices of the add-word screen. */
object KeyboardUtils {

    /** The label stored with a word for the chosen type (0 verb, 1 noun, 2 adjective, 3 adverb). */
    fun getTypeLabel(selectedType: Int, context: Context): String = PartOfSpeech.values()[selectedType].label
}
