package app.ui.state

/** A one-off action of the topics selector, told apart from an equal earlier one by its id. */
typealias SelectorTopicsAction = UiAction
