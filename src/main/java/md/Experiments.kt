package md

import com.velmerel.managers.AppSettings

/**
 * Experimental screen variants (their texts are not localised yet) are shown on debuggable builds
 * only.
 */
object Experiments {

    fun isEnabled(): Boolean = AppSettings.isDebug()
}
