package com.velmerel.managers

/**
 * Opening links under the names some screens use: the same object as [NotificationIntentFactory].
 */
typealias LinkManager = NotificationIntentFactory

typealias BrowserManager = NotificationIntentFactory

/**
 * Categories by slug under the name some screens use: the same object as [ContentManager].
 */
typealias CategoryProvider = ContentManager

/**
 * The user's own quotes list under another name: the same store as [RaltaTorManager].
 */
typealias QuoteListManager = RaltaTorManager

/**
 * Event tracking under the other names screens use: the same object as [Analytics].
 */
typealias EventTracker = Analytics

typealias TrackingManager = Analytics

typealias FirebaseManager = Analytics

/**
 * The quote text helpers under another name: the same object as [QuoteHelper].
 */
typealias QuoteManager = QuoteHelper

/**
 * The app language under another name: the same object as [LanguageManager].
 */
typealias LocaleManager = LanguageManager

/**
 * The stored widgets under the name some workers use: the same object as [WidgetManager].
 */
typealias WidgetRepository = WidgetManager

/**
 * The service registry under the name some screens use: the same object as [AppContextHolder].
 */
typealias ManagerRegistry = AppContextHolder

/**
 * The premium state under the name some screens use: the same object as [PremiumManager].
 */
typealias PremiumStatus = PremiumManager
