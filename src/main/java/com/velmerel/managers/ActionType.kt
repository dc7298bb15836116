package com.velmerel.managers

import app.model.ItemAction

/** The share and quote actions of the action menus under the name some screens import: the same enum as [ItemAction]. */
typealias ActionType = ItemAction
