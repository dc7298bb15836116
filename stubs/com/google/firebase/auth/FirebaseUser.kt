// Stand-in for Firebase Auth's FirebaseUser (com.google.firebase:firebase-auth), which the registry
// does not serve. Only the members the app calls.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

abstract class FirebaseUser {
    abstract val uid: String
    abstract val email: String?

    /** Sign-in methods linked to this user. */
    abstract val providerData: List<UserInfo>

    /** The ID token of this user; it names the provider used for the current sign-in. */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> =
        Tasks.forResult(GetTokenResult(providerData.firstOrNull()?.providerId))
}

interface UserInfo {
    val providerId: String
    val email: String?
}

class GetTokenResult(val signInProvider: String?)
