package managers

import com.velmerel.managers.UsernameStore

object UserProfile {

    // The stored name, or null when the user gave none.
    fun getUserName(): String? = UsernameStore.getUserName()?.takeIf { it.isNotBlank() }
}
