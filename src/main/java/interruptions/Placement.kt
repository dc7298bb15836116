package interruptions

/**
 * How an interruption is presented on the feed.
 */
enum class Placement {
    Tooltip,
    BadgeButton,
    Dynamic,
    FullscreenModal,
    Alert,
    BottomSheet,
    TallBottomSheet,
    Toast,
}

/**
 * The placement named [value] (case-insensitive), or null for an absent or unknown name.
 */
fun placementOf(value: String?): Placement? =
    Placement.entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
