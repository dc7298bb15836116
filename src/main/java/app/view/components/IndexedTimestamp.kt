/*
 * Pairs an integer index with a millisecond timestamp held privately.
 */
package app.view.components

class IndexedTimestamp(val index: Int, private val timestampMillis: Long)
