package app.feed3

import k0.c0_2

/**
 * Obtiene la Cita actual según el Pager proporcionado
 * @param pagerState Estado del Pager
 * @return Cita actual
 */
fun FeedState.currentQuote(pagerState: c0_2) = quotes[pagerState.v()]
