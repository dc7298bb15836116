/*
 * Resets the launcher icon when the old splash activity component has been explicitly disabled in
 * the package manager.
 */
package migration

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.velmerel.managers.AppIconManager

class AppIconMigration : Migration {

    override fun name() = "App Icon"

    override fun onSetup() {
        super.onSetup()
    }

    override fun migrate(context: Context) {
        super.migrate(context)

        val oldIcon = ComponentName("com.velmerel.facts", "com.velmerel.view.onboarding.old.OnboardingSplashActivity")
        // Only an explicit DISABLED state triggers the reset. The default and enabled states leave
        // the icon as it is.
        val isOldDirectDeactivated = context.packageManager.getComponentEnabledSetting(
            oldIcon
        ) ==
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        if(isOldDirectDeactivated){
            AppIconManager.resetIcon(context)
        }
    }
}
