package app.model

/**
 * The kind of home screen widget; its name is what is stored and parcelled.
 */
enum class CategoryType {
    standard,
    custom,
    fortuneCookie,
    streak,
    quiz,
    wordOfDay;

    companion object {
        /**
         * The widgets that rotate quotes, whose refresh frequency can be configured.
         */
        @get:JvmName("defaultTypesList")
        val defaultTypes: List<CategoryType> = listOf(standard, custom)

        fun getDefaultTypes(): List<CategoryType> = defaultTypes
    }
}
