/*
 * Holds a name together with an integer count, both read-only after construction.
 */
package app.theme2

class CountedName(val name: String, val count: Int)
