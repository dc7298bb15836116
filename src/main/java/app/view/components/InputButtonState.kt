package app.view.components

/**
 * The stages of an input button: an add button, an open editor, and a value that has been set.
 */
enum class InputButtonState {
    Add,
    Editable,
    Setted,
}
