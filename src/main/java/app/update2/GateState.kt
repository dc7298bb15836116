package app.update2

/** Update gate required by the app-update policy, from none to a blocked app. */
enum class GateState {
    /** No update prompt. */
    None,
    /** An update is offered and may be dismissed. */
    Soft,
    /** An update is required before the app can be used. */
    Force,
    /** This version may not be used at all. */
    Blocked,
}
