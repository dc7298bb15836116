package whatsnew

/** A "what's new" announcement; [key] is the preference that records it was shown. */
interface WhatsNewType {
    val key: String
}
