package com.velmerel.managers

/** The quote action kinds under the name some screens import: the same enum as [QuoteActionsManager.ActionType]. */
typealias ActionType = QuoteActionsManager.ActionType
