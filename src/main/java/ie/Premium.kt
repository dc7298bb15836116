package ie

import com.velmerel.managers.SettingsManager

/** The premium flag synced from the account (Supabase), next to the store's own flag. */
object Premium {

    val isPremium: Boolean
        get() = SettingsManager.isPremiumSupabase()
}
