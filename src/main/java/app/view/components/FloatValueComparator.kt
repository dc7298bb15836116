package app.view.components

/** Sort pairs by their float second value descending. */
class FloatValueComparator : Comparator<Pair<*, Float>> {
    /**
     * Arguments are swapped so larger values come first, and NaN comes first.
     */
    override fun compare(left: Pair<*, Float>, right: Pair<*, Float>): Int = compareValues(right.second, left.second)
}
