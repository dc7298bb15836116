/*
 * Argument-free serializable navigation target, declared as a data object singleton.
 */
package quiz2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.view.quiz.TestInfoNavigation")
data object TestInfoNavigation
