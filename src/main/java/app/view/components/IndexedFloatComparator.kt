package app.view.components

/** Sort indices of floats by their corresponding float values ascending. */
class IndexedFloatComparator(private val values: FloatArray) : Comparator<Int> {
    /**
     * Out-of-range indices throw. NaN sorts after every other value.
     */
    override fun compare(left: Int, right: Int): Int = compareValues(values[left], values[right])
}
