/*
 * Kinds of sync change, each carrying a wire string equal to its constant name.
 */
package syncitem

enum class ChangeOperation(val wireName: String) {
    CREATE("CREATE"),
    UPDATE("UPDATE"),
    DELETE("DELETE");

    companion object
}
