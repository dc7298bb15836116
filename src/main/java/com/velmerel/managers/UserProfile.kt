package com.velmerel.managers

/**
 * The user's name store under the name some screens use: the same object as [UsernameStore].
 */
typealias UserProfile = UsernameStore

typealias UserManager = UsernameStore
