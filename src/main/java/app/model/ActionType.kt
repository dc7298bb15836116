package app.model

/** The share sheet actions under the name the menu factory imports. */
typealias ActionType = ItemAction
