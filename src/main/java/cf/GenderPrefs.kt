package cf

import app.profile2.GenderRepository
import fh.TagChip

/** The gender the user picked in settings, kept by GenderRepository. */
object GenderPrefs {

    fun savedGender(): String? = GenderRepository.getSavedGender()

    fun saveGender(gender: String) = GenderRepository.setGender(gender)

    /** Marks that the user chose a gender, so content is refreshed for it. */
    fun setGenderSelected(selected: Boolean) = GenderRepository.setGenderUpdated(selected)

    /** One chip per (label, selected) pair, in the same order. */
    fun toChips(items: List<Pair<String, Boolean>>): List<TagChip> =
        items.map { (label, selected) -> TagChip(label, selected) }
}
