package app.profile2

import app.resources.StringRes

/** Where the user stands in their faith; titleRes is the display text. */
enum class Faith(val label: String, val titleRes: Int) {
    STRONG("Strong", StringRes.faith_strong),
    GROWING("Growing", StringRes.faith_growing),
    STRUGGLING("Struggling", StringRes.faith_struggling),
    EXPLORING("Exploring", StringRes.faith_exploring),
}
