package app.ui.state

/** A one-off action of a home screen state, told apart from an equal earlier one by its id. */
typealias AppHomeAction = UiAction
