/*
 * Enum of three wallpaper targets, held by @Keep against shrinking.
 */
package com.velmerel.model

import androidx.annotation.Keep

@Keep
enum class WallpaperType {
    Home,
    Lock,
    HomeAndLock
}
