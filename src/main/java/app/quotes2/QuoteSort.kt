package app.quotes2

import com.velmerel.model.UserQuote

/** Ordena una lista de UserQuote según el "sortIndex". */
fun List<UserQuote>.sortQuotes(sortIndex: Int): List<UserQuote> = when (sortIndex) {
    // Any index other than 0 or 1 sorts case-sensitively by quote text.
    0 -> sortedByDescending { it.date }   // recientes primero
    1 -> sortedBy { it.date }             // antiguos primero
    else -> sortedBy { it.quote }         // alfabético
}
