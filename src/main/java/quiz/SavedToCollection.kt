package quiz

/** Routes of the nested navigation graphs. */
sealed class SavedToCollection(val route: String) {
    data object Stats : SavedToCollection("stats")
}
