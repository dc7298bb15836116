package menu.more

import com.velmerel.managers.AppContextHolder
import com.velmerel.model.AppIcon

/** The launcher icon drawn for [AppIcon.iconName]: the app's mipmap of that name, 0 when there is none. */
val AppIcon.icon: Int
    get() {
        val context = AppContextHolder.getAppContext()
        return context.resources.getIdentifier(iconName, "mipmap", context.packageName)
    }
