package com.velmerel.managers

import android.content.Context
import app.abtest.cache.AbTestRemoteCache
import app.abtest.cache.RemoteConfigKey
import app.resources.StringRes
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Display logic for the winback promo.
 *
 * Whether the promo was shown in this process is tracked via [promoShown].
 */
object WinbackPromoGate {

    /**
     * Held in memory only, so it starts false in every new process.
     */
    private val promoShown = MutableStateFlow(false)

    /**
     * Observable flow emitting true once the winback promo has been marked as shown.
     */
    val promoShownFlow: StateFlow<Boolean> = promoShown.asStateFlow()

    /**
     * Checks all conditions and, if they pass, marks the promo as shown for this session
     * and sets the crown sale badge flag.
     */
    fun checkAndShowPromo(context: Context) {
        val isWhiteLabel = listOf("vocabulary", "silbo").contains("facts")
        val isPremium = SettingsManager.isPremium()
        val crownSaleBadgeShown = SettingsManager.isCrownSaleBadgeShown()
        val hasReadyWinbackPrice = hasWinbackPrice(context)
        // Passing promoShown.value means the promo is marked at most once until resetPromo is
        // called.
        if (!shouldShowPromo(isWhiteLabel, isPremium, crownSaleBadgeShown, hasReadyWinbackPrice, promoShown.value)) return

        promoShown.value = true
        // This persisted flag makes later checks fail even after resetPromo or a restart.
        SettingsManager.setCrownSaleBadgeShown(true)
    }

    /** Pure function of the 5 render conditions. */
    fun shouldShowPromo(
        isWhiteLabel: Boolean,
        isPremium: Boolean,
        crownSaleBadgeShown: Boolean,
        hasReadyWinbackPrice: Boolean,
        promoJustShown: Boolean,
    ): Boolean {
        // The order of checks does not change the result. True only when all five conditions pass.
        if (promoJustShown) return false
        if (!isWhiteLabel) return false
        if (crownSaleBadgeShown) return false
        if (isPremium) return false
        if (!hasReadyWinbackPrice) return false
        return true
    }

    /**
     * Resets the session promo flag, allowing the promo to show again in this session.
     */
    fun resetPromo() {
        promoShown.value = false
    }

    private fun hasWinbackPrice(context: Context): Boolean {
        val remoteProductId = AbTestRemoteCache.getStringForKey(
            RemoteConfigKey.SubscriptionSaleWinbackYearlyProduct,
            context.getString(StringRes.winbackYearlyProductId),
        )
        // A product that is not found or has a blank price counts as not ready.
        return !ProductManager.findProduct(remoteProductId)?.price.isNullOrBlank()
    }
}
