package nf

/** List conversions of the classic screens. */
object ListUtils {

    /** A new ArrayList holding the items in the same order; later changes to either list stay apart. */
    fun <T> toArrayList(items: Collection<T>): ArrayList<T> = ArrayList(items)
}
