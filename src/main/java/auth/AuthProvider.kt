package auth

import androidx.activity.ComponentActivity
import kotlinx.coroutines.flow.Flow

/** A way to sign in; [signIn] emits the token the provider hands back. */
interface AuthProvider {
    suspend fun signIn(activity: ComponentActivity): Flow<String>
}
