package ie

import android.content.Context
import app.model.ShareItem
import com.velmerel.managers.ActionMenuFactory
import com.velmerel.model.Theme

/** The rows of the quote share sheet, built from the app's action menus for the given theme. */
object SettingsItemFactory {
    /** The save entries (image or video by the theme's background, then the watermark toggle when offered). */
    fun shareOptions(context: Context, theme: Theme): List<ShareItem> =
        ActionMenuFactory.saveActions(context, theme.backgroundType)

    /** The share targets for the theme, at most three followed by More. */
    fun themeOptions(context: Context, theme: Theme): List<ShareItem> =
        ActionMenuFactory.themeActions(context, theme)
}
