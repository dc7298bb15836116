package com.velmerel.managers

/**
 * Event tracking under the short name the screens use. Every event goes to [AnalyticsManager],
 * which adds the user properties and hands it to the registered listeners; a single pair or
 * several pairs become the event's parameters.
 */
object Analytics {

    object ThemeMixEvents {
        val themeMixViewed = AnalyticsManager.ThemeMixEvents.themeMixViewed
    }

    @JvmStatic
    fun registerAction(action: String, params: Map<String, Any?> = emptyMap()) =
        AnalyticsManager.registerAction(action, params)

    // Plain events, with optional parameters as a map or as pairs

    fun logEvent(event: String, params: Map<String, Any?>) =
        AnalyticsManager.registerAction(event, params)

    fun logEvent(event: String, vararg params: Pair<String, Any?>) =
        AnalyticsManager.registerAction(event, params.toMap())

    fun trackEvent(event: String, params: Map<String, Any?>) =
        AnalyticsManager.registerAction(event, params)

    fun trackEvent(event: String, vararg params: Pair<String, Any?>) =
        AnalyticsManager.registerAction(event, params.toMap())

    fun track(event: String, params: Map<String, Any?>) =
        AnalyticsManager.registerAction(event, params)

    fun track(event: String, vararg params: Pair<String, Any?>) =
        AnalyticsManager.registerAction(event, params.toMap())

    fun trackAction(action: String, params: Map<String, Any?> = emptyMap()) =
        AnalyticsManager.registerAction(action, params)

    fun sendEvent(event: String, params: Map<String, Any?>) =
        AnalyticsManager.registerAction(event, params)

    fun sendEvent(event: String, vararg params: Pair<String, Any?>) =
        AnalyticsManager.registerAction(event, params.toMap())

    fun logEventOrDefault(event: String, params: Map<String, Any?> = emptyMap()) =
        AnalyticsManager.registerAction(event, params)

    fun logEventWithParam(event: String, vararg params: Pair<String, Any?>) =
        AnalyticsManager.registerAction(event, params.toMap())

    fun logEventWithParams(eventName: String, params: Map<String, Any?>) =
        AnalyticsManager.registerAction(eventName, params)

    fun logEventWithParams(eventName: String, vararg params: Pair<String, Any?>) =
        AnalyticsManager.registerAction(eventName, params.toMap())

    fun logEventWithProperty(event: String, vararg params: Pair<String, Any?>) =
        AnalyticsManager.registerAction(event, params.toMap())

    fun logEventWithProperties(event: String, params: Map<String, Any?>) =
        AnalyticsManager.registerAction(event, params)

    fun trackEventWithProperty(event: String, vararg params: Pair<String, Any?>) =
        AnalyticsManager.registerAction(event, params.toMap())

    fun trackEventWithProperties(event: String, params: Map<String, Any?>) =
        AnalyticsManager.registerAction(event, params)

    fun trackWithProperties(event: String, params: Map<String, Any?>) =
        AnalyticsManager.registerAction(event, params)

    /** A tap on the quote screen, without parameters. */
    fun logTapEvent(event: String) = AnalyticsManager.registerAction(event)

    /**
     * An action on a quote (a UserQuote or its text), with the category, theme and collection it
     * happened in; unknown values are left out.
     */
    fun logQuoteEvent(event: String, quote: Any?, categoryId: String?, themeName: String?, collectionName: String?) {
        val quoteText = (quote as? com.velmerel.model.UserQuote)?.quote ?: quote as? String
        val params = mapOf(
            "Quote" to quoteText,
            "Category" to categoryId,
            "Theme" to themeName,
            "Collection" to collectionName
        ).filterValues { it != null }
        AnalyticsManager.registerAction(event, params)
    }

    /** A quote page was opened: "Read Quote" with the quote, the selected category and the page's theme. */
    fun logOpenQuote(quote: com.velmerel.model.UserQuote, theme: com.velmerel.model.Theme) =
        logQuoteEvent("Read Quote", quote, CategoryManager.getCategorySelected(), theme.name, null)

    /** An ad event, with its parameters. */
    fun logAdEvent(event: String, params: Map<String, Any?>) = AnalyticsManager.registerAction(event, params)

    // Screens

    fun trackScreen(screen: String, params: Map<String, Any?> = emptyMap()) =
        AnalyticsManager.registerAction(screen, params)

    fun logScreenClosed(screen: String, params: Map<String, Any?> = emptyMap()) =
        AnalyticsManager.trackCloseButtonTapped(screen, params)

    fun logScreen(screen: String, params: Map<String, Any?> = emptyMap()) =
        AnalyticsManager.registerAction(screen, params)

    fun logScreenEvent(screenEvent: String, params: Map<String, Any?> = emptyMap()) =
        AnalyticsManager.registerAction(screenEvent, params)

    fun trackScreenEvent(screenEvent: String, params: Map<String, Any?> = emptyMap()) =
        AnalyticsManager.registerAction(screenEvent, params)

    fun trackScreenView(screen: String, vararg params: Pair<String, Any?>) =
        AnalyticsManager.registerAction(screen, params.toMap())

    /** "Theme Mix screen" is sent as "Theme Mix screen - Viewed". */
    fun trackScreenViewed(screen: String, params: Map<String, Any?> = emptyMap()) =
        AnalyticsManager.registerAction("$screen - Viewed", params)

    fun trackBackTapped(screen: String, params: Map<String, Any?> = emptyMap()) =
        AnalyticsManager.trackBackButtonTapped(screen, params)

    fun trackBack(screen: String) = AnalyticsManager.trackBackButtonTapped(screen)

    fun trackBackButton(screen: String) = AnalyticsManager.trackBackButtonTapped(screen)

    /** The system back gesture counts as the screen's back button. */
    fun trackSystemBack(screen: String) = AnalyticsManager.trackBackButtonTapped(screen)

    // Errors

    /** The message goes out as the error's code and the screen as its origin. */
    fun logError(event: String, message: String?, origin: String, params: Map<String, Any?> = emptyMap()) =
        AnalyticsManager.trackErrorEvent(event, message.orEmpty(), origin, params)

    fun trackError(event: String, message: String?, origin: String, params: Map<String, Any?> = emptyMap()) =
        AnalyticsManager.trackErrorEvent(event, message.orEmpty(), origin, params)

    // User properties

    fun setUserProperty(vararg properties: Pair<String, Any?>) =
        AnalyticsManager.broadcastEventPairs(*properties)

    fun setUserProperties(vararg properties: Pair<String, Any?>) =
        AnalyticsManager.broadcastEventPairs(*properties)

    fun setUserProperties(properties: Map<String, Any?>) =
        AnalyticsManager.broadcastEventPairs(*properties.toList().toTypedArray())

    fun removeUserProperty(vararg keys: String) = AnalyticsManager.removeUserProperties(*keys)

    fun broadcastEventPairsLogged(vararg pairs: Pair<String, Any?>) =
        AnalyticsManager.broadcastEventPairsLogged(*pairs)

    /** Asks every listener to send what it holds. */
    fun flush() = AnalyticsManager.notifyHandlersReset()

    fun logEvent(event: String, param: Pair<String, Any?>) = AnalyticsManager.registerAction(event, mapOf(param))

    /** An event of the quote's collections screen, with the ids of the collections chosen. */
    fun logEvent(event: String, collectionIds: List<String>) =
        AnalyticsManager.registerAction(event, mapOf("Collection Ids" to collectionIds.joinToString()))

    /** The trial paywall was shown, with the attribution it was opened with (absent ones left out). */
    fun logTrialView(
        event: String,
        placement: String?,
        subject: String?,
        campaign: String?,
        origin: String?,
        sourceScreen: String?,
        subOrigin: String?,
    ) = AnalyticsManager.registerAction(
        event,
        mapOf(
            "Placement" to placement, "Subject" to subject, "Campaign" to campaign, "Origin" to origin,
            "Source Screen" to sourceScreen, "Suborigin" to subOrigin,
        ).filterValues { it != null }
    )

    /** A screen was opened, with where it was opened from (absent values left out). */
    fun logScreenEvent(
        event: String,
        origin: String?,
        placement: String?,
        subject: String?,
        campaign: String?,
        sourceScreen: String?,
        subOrigin: String?,
    ) = AnalyticsManager.registerAction(
        event,
        mapOf(
            "Origin" to origin, "Placement" to placement, "Subject" to subject, "Campaign" to campaign,
            "Source Screen" to sourceScreen, "Suborigin" to subOrigin,
        ).filterValues { it != null }
    )

    /** A paywall was shown; the attribution it was opened with goes along, absent ones left out. */
    fun logPaywallShown(event: String, source: String?, medium: String?, campaign: String?, content: String?, subOrigin: String?) =
        AnalyticsManager.registerAction(
            event,
            mapOf("Source" to source, "Medium" to medium, "Campaign" to campaign, "Content" to content, "Suborigin" to subOrigin)
                .filterValues { it != null }
        )

    /** The theme editor saved its theme: where the background came from, whether it was moved, its image URL. */
    fun trackThemeSaved(theme: com.velmerel.model.Theme) =
        AnalyticsManager.registerAction(
            "Saved Custom Theme",
            mapOf(
                "Background Source" to theme.backgroundSource,
                "Moved Background" to theme.isMovedImage.toString(),
                "Background Image URL" to theme.urlImage.orEmpty(),
            )
        )
}

/**
 * The same event tracking under the name the premium screens use.
 */
typealias AnalyticsTracker = Analytics

/** Top-level form of [Analytics.trackEvent] for the screens that import it as a function. */
fun trackEvent(event: String, params: Map<String, Any?>) = AnalyticsManager.registerAction(event, params)

fun trackEvent(event: String, vararg params: Pair<String, Any?>) =
    AnalyticsManager.registerAction(event, params.toMap())
