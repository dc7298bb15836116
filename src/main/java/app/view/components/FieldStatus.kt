package app.view.components

/** The state a text field shows under its input; a field starts idle. */
enum class FieldStatus {
    Idle,
}
