package jg

import bh.CancelReasonsItem

/** One row of the cancel-reason list: the reason, its shown label and whether it is the chosen one. */
data class ReasonItem(
    val reason: CancelReasonsItem,
    val label: String,
    val isSelected: Boolean
)
