/*
 * Each network's lowercase label is what toString returns; fromValue returns FACEBOOK for null or
 * an unknown label.
 */
package app.share2

enum class SocialNetwork(private val label: String) {
    FACEBOOK("facebook"), INSTAGRAM("instagram");

    override fun toString() = label


    companion object {
        fun fromValue(s: String?): SocialNetwork {
            SocialNetwork.entries.forEach {
                if (it.toString() == s) return it
            }
            return FACEBOOK
        }
    }
}
