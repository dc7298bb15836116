package app.profile2

import app.resources.StringRes

/** How often the user pauses to connect with God. */
enum class PauseGod(val label: String, private val resId: Int) {
    SEVERAL_TIMES_A_DAY("Several times a day", StringRes.pause_god_several_daily),
    ONCE_A_DAY("Once a day", StringRes.pause_god_daily),
    SOMETIMES("Sometimes", StringRes.pause_god_sometimes),
    RARELY("Rarely", StringRes.pause_god_rarely);

    fun labelRes(): Int = resId
}
