package ag

import bh.CancelReasonsItem

/** One row of the settings copy of the cancel-reason list. */
data class ReasonItem(
    val reason: CancelReasonsItem,
    val label: String,
    val selected: Boolean
)
