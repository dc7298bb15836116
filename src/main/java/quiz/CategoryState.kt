package quiz

/** The screens of the stats graph, each named by its navigation route. */
sealed class CategoryState(val route: String) {
    data object Main : CategoryState("stats_main")
    data object Streaks : CategoryState("stats_streaks")
}
