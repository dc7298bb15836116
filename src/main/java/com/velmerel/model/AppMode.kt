package com.velmerel.model

/** FULL is the whole app with its home feed; MINI opens single quotes in the mini screen. */
enum class AppMode { FULL, MINI }
