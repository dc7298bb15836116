package app.auth2

/** Access to the Supabase auth session of the signed-in user. */
interface AuthRepository
