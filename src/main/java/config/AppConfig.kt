package config

import com.velmerel.model.AppMode

/** How this build of the app runs, from its flavor. */
object AppConfig {

    /** This build's flavor, as the screens compare it elsewhere. */
    private const val FLAVOR = "facts"

    /** The flavors built as the small single-screen app. */
    private val miniFlavors = listOf("mini")

    fun getMode(): AppMode = if (FLAVOR in miniFlavors) AppMode.MINI else AppMode.FULL
}
