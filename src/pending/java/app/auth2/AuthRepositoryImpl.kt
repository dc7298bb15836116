package app.auth2

import ds.b_2
import ds.e_2

class AuthRepositoryImpl(
    private val gotrue: b_2,
): AuthRepository {

    /**
     * Throws ClassCastException at construction if gotrue is not an e_2.
     */
    private val sessionStore = (gotrue as e_2).B()
}
