package pd

import android.content.Context
import android.content.pm.PackageManager

/** Which promotion a user without a reward is offered. */
object PromotionSettings {

    const val MOTIVATION_PACKAGE = "com.velmerel.motivation"

    /** 1: the Motivation app, while it is not installed; -1 (no promotion) once it is. */
    fun promotionType(context: Context): Int = if (isInstalled(context, MOTIVATION_PACKAGE)) -1 else 1

    private fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
