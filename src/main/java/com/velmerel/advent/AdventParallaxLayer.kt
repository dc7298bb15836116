package com.velmerel.advent

/**
 * One image layer of an Advent scene: the drawable name and how far back it sits, which decides
 * how much it moves with the parallax (Far least, Near most).
 */
data class AdventParallaxLayer(
    val image: String,
    val distance: Distance,
)
