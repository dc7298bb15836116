package com.velmerel.managers

/**
 * The application context and service holder under the name some callers use: the same object
 * as [AppContextHolder].
 */
typealias AppContextProvider = AppContextHolder
