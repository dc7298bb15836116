/*
 * Rebuilds the app's dynamic launcher shortcuts from scratch. On first run it only removes the
 * existing ones. Otherwise it builds offer, reminders, widgets, wallpapers, practice and stats
 * shortcuts, publishes widgets, wallpapers and reminders, and puts the offer first for users who
 * are not premium. The offer label shows a discount percentage computed from two prices read
 * through ProductManager. AppIconManager.setIcon calls this after it switches icons.
 */
package com.velmerel.managers

import android.content.Context
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import app.resources.StringIds
import app.resources.StringRes

object AppShortcutManager {

    fun updateShortcuts(context: Context) {
        // First run: existing shortcuts are removed, and no prices are read and no shortcuts are
        // built.
        if (SettingsManager.isFirstTimeApp()) {
            ShortcutManagerCompat.removeAllDynamicShortcuts(context)
            return
        }

        val shortcuts = mutableListOf<ShortcutInfoCompat>()

        val discountPref = context.getString(StringRes.offer_regular_price_product)
        val discountPrefNew = context.getString(StringRes.offer_discount_price_product)
        // Text that toFloatOrNull can't parse becomes 0f, for either price.
        val discount = ProductManager.getMicroPref(discountPref).toFloatOrNull() ?: 0f
        val discountNew = ProductManager.getMicroPref(discountPrefNew).toFloatOrNull() ?: 0f
        // toInt truncates toward zero. Example: a regular price of 39.99 and a discounted price of
        // 29.99 give (10 / 39.99) * 100 ≈ 25.006, shown as 25. A regular price of 0 or unparsable
        // gives the fixed 25. An unparsable discounted price with a valid regular price gives 100.
        val discountPercent = when {
            discount > 0 -> (((discount - discountNew) / discount) * 100).toInt()
            else -> 25
        }
        // The percentage with its sign, for example "25%", is the format argument of
        // shortcut_offer_label.
        val shortcutOffer = ShortcutInfoCompat.Builder(context, "shortcut_offer")
            .setShortLabel(context.getString(StringRes.shortcut_offer_label, "$discountPercent%"))
            .setIcon(IconCompat.createWithResource(context, StringIds.ic_shortcut_offer))
            .setIntent(DeeplinkManager.createSaleShortcut(context))
            .build()

        val shortcutReminders = ShortcutInfoCompat.Builder(context, "shortcut_reminders")
            .setShortLabel(context.getString(StringRes.shortcut_reminders_label))
            .setIcon(IconCompat.createWithResource(context, StringIds.ic_shortcut_reminders))
            .setIntent(DeeplinkManager.createRemindersShortcut(context))
            .build()

        val shortcutWidgets = ShortcutInfoCompat.Builder(context, "shortcut_widgets")
            .setShortLabel(context.getString(StringRes.shortcut_widgets_label))
            .setIcon(IconCompat.createWithResource(context, StringIds.ic_shortcut_widgets))
            .setIntent(DeeplinkManager.createWidgetsShortcut(context))
            .build()

        val shortcutWallpapers = ShortcutInfoCompat.Builder(context, "shortcut_wallpapers")
            .setShortLabel(context.getString(StringRes.shortcut_wallpapers_label))
            .setIcon(IconCompat.createWithResource(context, StringIds.ic_shortcut_wallpapers))
            .setIntent(DeeplinkManager.createWallpapersShortcut(context))
            .build()

        // Core value shortcuts
        shortcuts.add(shortcutWidgets)
        shortcuts.add(shortcutWallpapers)
        shortcuts.add(shortcutReminders)

        // Practice and stats shortcuts are built but not added
        val shortcutPractice = ShortcutInfoCompat.Builder(context, "shortcut_practice")
            .setShortLabel(context.getString(StringRes.shortcut_practice_label))
            .setIcon(IconCompat.createWithResource(context, StringIds.ic_shortcut_practice))
            .setIntent(DeeplinkManager.createPracticeShortcut(context))
            .build()

        val shortcutStats = ShortcutInfoCompat.Builder(context, "shortcut_stats")
            .setShortLabel(context.getString(StringRes.shortcut_stats_label))
            .setIcon(IconCompat.createWithResource(context, StringIds.ic_shortcut_stats))
            .setIntent(DeeplinkManager.createStatsShortcut(context))
            .build()

        // Priority: offer (if not premium), widgets, wallpapers, reminders
        if (!SettingsManager.isPremium()) {
            // Index 0 puts the offer ahead of the three shortcuts already in the list.
            shortcuts.add(0, shortcutOffer)
        }

        // Removing first makes the published set exactly this list, so a shortcut left out, such
        // as the offer once the user is premium, disappears.
        ShortcutManagerCompat.removeAllDynamicShortcuts(context)
        ShortcutManagerCompat.addDynamicShortcuts(context, shortcuts)
    }
}
