package app.feed3

import androidx.compose.foundation.pager.PagerState

/**
 * Obtiene la Cita actual según el Pager proporcionado
 * @param pagerState Estado del Pager
 * @return Cita actual
 */
fun FeedState.currentQuote(pagerState: PagerState) = quotes[pagerState.currentPage]
