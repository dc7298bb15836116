package com.velmerel.model

/** A reminder sound the user can pick: its id, its display name, and whether it is the current one. */
data class SoundOption(
    val id: String,
    val name: String,
    val selected: Boolean = false,
)
