/*
 * Each badge type carries a fixed weight, from Themes 3 down to Profile 1.
 */
package com.velmerel.badges

import androidx.annotation.Keep

@Keep
@Suppress("unused")
enum class HomeBadgeType(val weight: Int) {
    Themes(3),
    Categories(2),
    Profile(1)
}
