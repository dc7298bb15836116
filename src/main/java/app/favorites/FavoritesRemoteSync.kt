package app.favorites

/** The signed-in user's favorites on Supabase (handed to the sign-in's data sync). */
class FavoritesRemoteSync
