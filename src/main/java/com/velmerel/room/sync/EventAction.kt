/*
 * Three event actions; @Keep protects the constant names from code shrinking.
 */
package com.velmerel.room.sync

import androidx.annotation.Keep

@Keep
enum class EventAction {
    Set, Delete, Update
}
