/*
 * Maps Gender values to localized labels through the context's strings, and turns lowercase gender
 * text into keys.
 */
package app.model

import android.content.Context
import app.resources.StringRes

fun Gender.getLabel(context: Context): String {
    return when (this) {
        Gender.Male -> context.getString(StringRes.genderMale)
        Gender.Female -> context.getString(StringRes.genderFemale)
        Gender.NonBinary -> context.getString(StringRes.genderNonBinary)
        Gender.Other -> context.getString(StringRes.genderOther)
        Gender.NotToSay -> context.getString(StringRes.genderNotToSay)
        Gender.Empty -> ""
    }
}

/**
 * Matching is exact and case-sensitive: "non binary" becomes "non_binary", "other" becomes
 * "others", and any other text falls to the else branch.
 */
fun String.toGenderKey(): String {
    return when (this) {
        "female" -> "female"
        "male" -> "male"
        "non binary" -> "non_binary"
        "other" -> "others"
        else -> ""
    }
}

fun Gender.label(context: Context): String = getLabel(context)
