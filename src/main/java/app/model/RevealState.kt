/*
 * Two-state enum, Idle or Revealed, with an empty companion object.
 */
package app.model

enum class RevealState {
    Idle,
    Revealed;

    companion object
}
