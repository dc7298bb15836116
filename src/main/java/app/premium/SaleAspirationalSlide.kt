/*
 * Pairs a Slot with title and subtitle resource ids for one slide.
 */
package app.premium

import app.view.components.Slot

internal data class SaleAspirationalSlide(
	val slot: Slot,
	val titleRes: Int,
	val subtitleRes: Int,
)
