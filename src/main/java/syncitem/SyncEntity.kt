/*
 * Kinds of entity that sync covers, each mapped to a lowercase wire name; most mirror the constant
 * name, but USER_MUTED_CONTENT is sent as user_muted_word.
 */
package syncitem

enum class SyncEntity(val wireName: String) {
    COLLECTION("collection"),
    USER_QUOTE("user_quote"),
    USER_OWN_QUOTE("user_own_quote"),
    USER_QUOTE_FAVORITE("user_quote_favorite"),
    USER_OWN_QUOTE_FAVORITE("user_own_quote_favorite"),
    USER_QUOTE_COLLECTION("user_quote_collection"),
    USER_OWN_QUOTE_COLLECTION("user_own_quote_collection"),
    USER_APP_ICON("user_app_icon"),
    USER_APP_THEME("user_app_theme"),
    USER_MUTED_CONTENT("user_muted_word");

    companion object
}
