package ui

/** The scope a streak card hands to the content placed in it. */
interface StreakCardScope
