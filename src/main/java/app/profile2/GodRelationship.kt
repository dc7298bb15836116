package app.profile2

import app.resources.StringRes

/** How the user describes their relationship with God. */
enum class GodRelationship(val label: String, val resId: Int) {
    CLOSE("Close", StringRes.god_relationship_close),
    GROWING("Growing", StringRes.god_relationship_growing),
    DISTANT("Distant", StringRes.god_relationship_distant),
}
