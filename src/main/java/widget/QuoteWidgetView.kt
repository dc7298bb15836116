/*
 * Renders one quote widget on top of the shared WidgetUpdater flow, in which update calls
 * applyIntents first and applyViews second on the same RemoteViews. applyIntents wires the taps,
 * the logo and the author line, and decides which action buttons show. applyViews places the
 * background and overlay bitmaps and tints the share and favorite icons with the theme color. The
 * favorite state is read from FavoritesManager at render time, so the icon reflects it only as of
 * this update.
 */
package widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.RemoteViews
import colors.WidgetColors
import com.velmerel.managers.AppIconManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.NotificationIntentFactory
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import com.velmerel.model.Widget
import com.velmerel.view.widget.QuotesWidget
import com.velmerel.widgets.usecases.PinToWidgetUseCase
import app.imaging.ImageLayers
import app.model.ReactionType
import app.model.parseReaction
import app.resources.IdIds
import app.quote.model.ThemeDetail
import app.quote.model.getColor
import app.quote.model.isTransparent
import app.utils.AppConstants
import app.utils.PendingIntentFlags
import app.utils.logDebug

class QuoteWidgetView(
    widget: Widget,
    size: Size,
    private val theme: ThemeDetail,
    private val userQuote: UserQuote
    ) : WidgetUpdater(widget,size)
{
    override fun applyViews(
        context: Context,
        remoteViews: RemoteViews,
        widgetBitmaps: ImageLayers
    ) {
        remoteViews.setImageBitmap(widgetBitmaps.overlayBitmap)
        // A transparent theme hides the logo; otherwise the logo keeps whatever visibility the
        // layout gives it, since nothing here sets it visible.
        if (theme.isTransparent)
            remoteViews.setLogoVisible(false)
        remoteViews.setQuoteImage(widgetBitmaps.backgroundBitmap)
        remoteViews.setBackgroundColor(WidgetColors.background())
        remoteViews.setQuoteVisible(true)
        remoteViews.setShareIcon(context,theme.getColor())
        remoteViews.setFavoriteIcon(context,FavoritesManager.isFavorite(userQuote),theme.getColor())
    }

    override fun applyIntents(context: Context, remoteViews: RemoteViews) {
        Log.d("RemoteViewFactory", "openIntent with $userQuote")
        // The last argument tells the open intent whether this widget currently has a pinned
        // quote.
        val openIntent = NotificationIntentFactory.widgetPendingIntent(context, widget.id, userQuote, widget.type, PinToWidgetUseCase.getPinnedQuoteId(widget) != null)
        val iconName = AppIconManager.getSelectedIconName()!!
        // The stored icon name may carry a "_show" suffix, and stripping it gives the mipmap
        // resource name, e.g. "icon_a_show" becomes "icon_a".
        val cleanName = iconName.replace("_show", "")
        val resId = context.resources.getIdentifier(cleanName, "mipmap", context.packageName)
        remoteViews.setImageViewResource(IdIds.logo, resId)
        val quote = userQuote.toQuote(raw = false)
        logDebug("RemoteViewFactory", "author with text ${quote.author}")
        remoteViews.setTextViewText(IdIds.author, quote.author)
        remoteViews.setOnClickPendingIntent(IdIds.overlayImage, openIntent)
        remoteViews.setOnClickPendingIntent(IdIds.quoteImage, openIntent)
        // Actions
        val reaction = parseReaction(widget.actions)
        // Both buttons are hidden first, so a reaction with no actions, or a widget too small for
        // them, shows neither; Like then reveals only favorite, and LikeAndShare reveals both.
        remoteViews.setViewVisibility(IdIds.favoriteButton, View.GONE)
        remoteViews.setViewVisibility(IdIds.shareButton, View.GONE)
        val showFavorite = QuotesWidget.canShowFavorite(context,size)
        if (reaction == ReactionType.Like  && showFavorite)
            remoteViews.setViewVisibility(IdIds.favoriteButton, View.VISIBLE)
        if (reaction == ReactionType.LikeAndShare  && showFavorite) {
            remoteViews.setViewVisibility(IdIds.favoriteButton, View.VISIBLE)
            remoteViews.setViewVisibility(IdIds.shareButton, View.VISIBLE)
        }
        val favoriteIntent = Intent(context, QuotesWidget::class.java).apply {
            action = "com.velmerel.widget.internal.ACTION_FAVORITE"
            putExtra(AppConstants.extraQuote, userQuote)
            putExtra("request_code",1)
        }
        favoriteIntent.putExtra("widget_id",widget.id)
        // Using widget.id as the request code gives each widget its own PendingIntent, because
        // extras do not make two intents distinct; FLAG_UPDATE_CURRENT then swaps in the current
        // quote's extras.
        remoteViews.setOnClickPendingIntent(IdIds.favoriteButton, PendingIntent.getBroadcast(context, widget.id, favoriteIntent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)))
        val shareIntent = NotificationIntentFactory.widgetSharePendingIntent(context,widget.id, userQuote)
        remoteViews.setOnClickPendingIntent(IdIds.shareButton,shareIntent)

    }
}
