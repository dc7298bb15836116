package app.favorites

/** The signed-in user's favorites kept on this device (handed to the sign-in's data sync). */
class FavoritesLocalStore
