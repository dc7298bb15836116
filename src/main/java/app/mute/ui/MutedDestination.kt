package app.mute.ui

/** The muted-content lists a [MutedNavigationRow] opens. */
internal enum class MutedDestination {
    Words,
    Authors,
}
