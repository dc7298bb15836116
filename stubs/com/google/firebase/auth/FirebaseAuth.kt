// Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which the registry does not serve.
// Only the members the app calls. Nobody signs in through it here: currentUser is always null.
package com.google.firebase.auth

class FirebaseAuth private constructor() {

    /** The signed-in user; the stand-in has no sign-in, so it is always signed out. */
    val currentUser: FirebaseUser? get() = null

    companion object {
        private val sharedInstance by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = sharedInstance
    }
}
