package app.profile2

import app.resources.StringRes

/**
 * What the user wants from the app. label is the display text (reported in English as
 * "Intention").
 */
enum class Intention(val label: Int) {
    FIND_PEACE(StringRes.intention_find_peace),
    GROW_FAITH(StringRes.intention_grow_faith),
    BUILD_HABIT(StringRes.intention_build_habit),
    FEEL_MOTIVATED(StringRes.intention_feel_motivated),
    LEARN_SOMETHING(StringRes.intention_learn_something);

    val resId: Int get() = label
    val titleRes: Int get() = label
}
