package com.velmerel

/** Whether the app is in the background: true from onStop until the next onStart. */
class AppState {
    @Volatile
    var isInBackground: Boolean = true
}
