package experiments

import app.abtest.cache.AbTestRemoteCache
import com.velmerel.managers.SettingsManager

/** Experiment switches the share screen reads from the remote parameters; an absent one means off. */
object AbTestsRemote {

    /** Whether the quote can be dragged and turned on the share preview. */
    fun isQuoteDragEnabled(): Boolean = AbTestRemoteCache.getBoolean("share_quote_drag_android", false)

    /** Records that the install attribution (MonkeyMmp) is done, so nothing pending is sent again. */
    fun markMonkeyMmpDone() = SettingsManager.markMonkeyMmpDone()
}
