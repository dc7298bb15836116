/*
 * Three answer outcomes; fromBoolean maps true to Success and false to Failure, never Neutral.
 */
package quiz2

enum class AnswerStatus {
    Success, Failure, Neutral;
    companion object {
        fun fromBoolean(value: Boolean): AnswerStatus {
            return if (value) {
                Success
            } else {
                Failure
            }
        }
    }
}
