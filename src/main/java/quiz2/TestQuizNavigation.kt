/*
 * Serializable navigation route as a single object carrying no arguments.
 */
package quiz2

import kotlinx.serialization.Serializable

@Serializable
data object TestQuizNavigation
