package com.velmerel.advent

/** One door tile. */
data class AdventDoor(
    val day: Int,
    val state: AdventStatus,
    val weekday: String,    // "TH" — the day of the week
    val dayOfMonth: Int,    // 3    — the day of the month
    val thumbnail: String?,
    val isPaywalled: Boolean = false,
)
