package com.velmerel.managers

/**
 * The user's own quotes under the name some screens use: the same store as [RaltaTorManager].
 */
typealias UserQuotesManager = RaltaTorManager
