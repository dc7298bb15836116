package cf

/** Which optional settings rows apply to the content language. */
object ViewUtils {

    /** Tags are English content labels, so the tags row applies to English only ("en", "en-GB"...). */
    fun isTagsSupported(languageCode: String): Boolean = languageCode.startsWith("en")
}
