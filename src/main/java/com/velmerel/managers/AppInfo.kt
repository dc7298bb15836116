package com.velmerel.managers

import com.velmerel.cheerleader.BuildConfig

/** The installed build of the app. */
object AppInfo {
    val version: String
        get() = BuildConfig.VERSION_NAME
}
