/*
 * Immutable title, integer icon and game type, marked java.io.Serializable for Java object
 * serialization.
 */
package quiz2

import java.io.Serializable

data class Game(
    val title: String,
    val icon: Int,
    val gameType: GameType,
) : Serializable
