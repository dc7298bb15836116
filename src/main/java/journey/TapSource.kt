package journey

/** Where a game was tapped on the board; its ordinal is what the view model receives. */
enum class TapSource(val analyticsLabel: String) {
    Tile("Tile"),
    StartMarker("Start Marker"),
}
