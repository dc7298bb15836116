package com.velmerel.managers

/**
 * The application context and service registry under the name some callers use: the same
 * object as [AppContextHolder].
 */
typealias ServiceLocator = AppContextHolder
