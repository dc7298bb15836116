/*
 * Describes each Advent scene (thumbnail, parallax layers, glows and three star positions) and
 * keeps the fixed catalogue of scenes in its companion. The hand-built nativity scene doubles as
 * the default, while every other entry comes from buildScene, which derives layer drawable names
 * and the star's rest and focus positions from an id and a star anchor. Lookups by id go through
 * findSceneById and fall back to nativity whenever nothing matches.
 */
package com.velmerel.advent

import androidx.compose.ui.geometry.Offset

// One scene of the Advent calendar: its thumbnail, parallax layers, glows and
// star anchors, all in normalized image space.

data class AdventScene(
    /** Stable identifier such as "nativity", "cave" or "day07", used by [findSceneById]. */
    val id: String,
    /** Drawable name of the scene's thumbnail. */
    val thumbnail: String,
    /** Focus point of [thumbnail] in normalized image space. */
    val thumbnailFocus: Offset,
    /** Parallax layer stack, ordered back (Far) to front (Near). */
    val layers: List<AdventParallaxLayer>,
    /** Glows drawn over the scene. */
    val glows: List<AdventSceneGlow>,
    /** Star position (normalized to natural-image space). */
    val starAnchor: Offset,
    /** Rest position of the star. */
    val restAnchor: Offset,
    /** Focus position of the star. */
    val focusAnchor: Offset,
) {
    /**
     * These hand-written overrides replace the ones the data class would generate. Any property
     * added to the constructor must be added to equals, hashCode and toString together, or equal
     * scenes could hash differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Lists compare element by element, so two scenes with the same layers and glows in a
        // different order are not equal.
        return other is AdventScene &&
            id == other.id &&
            thumbnail == other.thumbnail &&
            thumbnailFocus == other.thumbnailFocus &&
            layers == other.layers &&
            glows == other.glows &&
            starAnchor == other.starAnchor &&
            restAnchor == other.restAnchor &&
            focusAnchor == other.focusAnchor
    }

    override fun hashCode(): Int {
        // This folds the same eight properties that equals compares, in constructor order, each
        // step multiplying by 31. Equal scenes therefore always get equal hashes.
        var result = id.hashCode()
        result = 31 * result + thumbnail.hashCode()
        result = 31 * result + thumbnailFocus.hashCode()
        result = 31 * result + layers.hashCode()
        result = 31 * result + glows.hashCode()
        result = 31 * result + starAnchor.hashCode()
        result = 31 * result + restAnchor.hashCode()
        result = 31 * result + focusAnchor.hashCode()
        return result
    }

    override fun toString(): String =
        "AdventScene(id=$id, thumbnail=$thumbnail, thumbnailFocus=$thumbnailFocus, layers=$layers, glows=$glows, starAnchor=$starAnchor, restAnchor=$restAnchor, focusAnchor=$focusAnchor)"

    companion object {
        // Declared first: the scenes below read it while they are built.
        private val defaultThumbnailFocus = Offset(0.5f, 0.25f)

        /**
         * Nativity is built by hand rather than through buildScene. It has only back and front
         * layers, and its rest and focus anchors do not follow buildScene's rule: rest x is 0.544
         * against a star x of 0.592, and focus y is 0.470, which is 0.083 below the star rather
         * than 0.12.
         */
        val nativity =
            AdventScene(
                "nativity",
                "scene_nativity_thumb",
                Offset(0.552f, 0.250f),
                listOf(
                    AdventParallaxLayer("scene_nativity_back", Distance.Far),
                    AdventParallaxLayer("scene_nativity_front", Distance.Near),
                ),
                listOf(
                    makeGlow(0.562f, 0.720f, 160f, 0.18f),
                    makeGlow(0.248f, 0.695f, 96f, 0.22f),
                ),
                Offset(0.592f, 0.387f),
                Offset(0.544f, 0.300f),
                Offset(0.544f, 0.470f),
            )

        /**
         * This list reads nativity, so nativity must stay declared above it. Companion properties
         * initialize top to bottom, and moving it below would put an unset value into the list.
         * The list holds 28 scenes: nativity plus 27 from buildScene.
         */
        val scenes: List<AdventScene> =
            listOf(
                nativity,
                buildScene("cave", starAnchor = Offset(0.505f, 0.334f), glows = listOf(makeGlow(0.100f, 0.845f, 90f, 0.20f))),
                buildScene("nazareth", starAnchor = Offset(0.496f, 0.259f), glows = listOf(makeGlow(0.201f, 0.819f, 70f, 0.22f))),
                buildScene("stump", starAnchor = Offset(0.481f, 0.171f), glows = listOf(makeGlow(0.239f, 0.950f, 80f, 0.18f), makeGlow(0.083f, 0.897f, 140f, 0.14f))),
                buildScene("gate", starAnchor = Offset(0.498f, 0.458f), glows = listOf(makeGlow(0.509f, 0.881f, 80f, 0.22f))),
                buildScene("day02", starAnchor = Offset(0.497f, 0.264f), middle = false),
                buildScene("day04", starAnchor = Offset(0.555f, 0.209f), middle = false),
                buildScene("day06", starAnchor = Offset(0.537f, 0.199f), middle = false),
                buildScene("day07", starAnchor = Offset(0.501f, 0.499f), glows = listOf(makeGlow(0.093f, 0.922f, 80f, 0.22f))),
                buildScene("day08", starAnchor = Offset(0.501f, 0.331f)),
                buildScene("day09", starAnchor = Offset(0.475f, 0.339f), glows = listOf(makeGlow(0.880f, 0.725f, 70f, 0.22f))),
                buildScene("day10", starAnchor = Offset(0.666f, 0.247f), thumbnailFocus = Offset(0.593f, 0.250f)),
                buildScene("day11", starAnchor = Offset(0.502f, 0.375f), glows = listOf(makeGlow(0.083f, 0.690f, 60f, 0.20f))),
                buildScene("day12", starAnchor = Offset(0.503f, 0.366f)),
                buildScene("day13", starAnchor = Offset(0.498f, 0.368f), glows = listOf(makeGlow(0.613f, 0.858f, 80f, 0.22f))),
                buildScene("day14", starAnchor = Offset(0.506f, 0.243f)),
                buildScene("day15", starAnchor = Offset(0.501f, 0.371f), glows = listOf(makeGlow(0.320f, 0.931f, 80f, 0.22f))),
                buildScene("day17", starAnchor = Offset(0.496f, 0.337f)),
                buildScene(
                    "day18",
                    starAnchor = Offset(0.601f, 0.227f),
                    thumbnailFocus = Offset(0.513f, 0.250f),
                    middle = false,
                    glows = listOf(makeGlow(0.058f, 0.849f, 80f, 0.20f))
                ),
                buildScene("day19", starAnchor = Offset(0.503f, 0.257f)),
                buildScene("day20", starAnchor = Offset(0.508f, 0.233f), glows = listOf(makeGlow(0.799f, 0.767f, 90f, 0.18f))),
                buildScene("day21", starAnchor = Offset(0.503f, 0.236f)),
                buildScene("day22", starAnchor = Offset(0.510f, 0.213f)),
                buildScene("day23", starAnchor = Offset(0.505f, 0.387f)),
                buildScene("day24", starAnchor = Offset(0.538f, 0.372f)),
                buildScene("day25", starAnchor = Offset(0.509f, 0.315f), glows = listOf(makeGlow(0.064f, 0.950f, 110f, 0.18f))),
                buildScene("day26", starAnchor = Offset(0.497f, 0.306f), middle = false),
                buildScene("day27", starAnchor = Offset(0.498f, 0.280f), middle = false, glows = listOf(makeGlow(0.049f, 0.624f, 80f, 0.22f))),
            )

        /**
         * Also serves as the fallback for findSceneById.
         */
        fun defaultScene(): AdventScene = nativity

        /**
         * A null id or an unknown id returns nativity, and an id that appears twice resolves to
         * its first entry in scenes.
         */
        fun findSceneById(id: String?): AdventScene = scenes.firstOrNull { it.id == id } ?: defaultScene()

        /**
         * Another name for findSceneById with identical results.
         */
        fun fromId(id: String?): AdventScene = findSceneById(id)

        /**
         * Positional shorthand that keeps the scene list short; the arguments are x, y, size and
         * opacity in that order.
         */
        private fun makeGlow(x: Float, y: Float, size: Float, opacity: Float): AdventSceneGlow = AdventSceneGlow(Offset(x, y), size, opacity)

        /**
         * Drawable names follow the pattern scene_<id>_<suffix>. For example, "cave" yields
         * scene_cave_thumb, scene_cave_back, scene_cave_mid and scene_cave_front.
         */
        private fun buildScene(
            id: String,
            starAnchor: Offset,
            thumbnailFocus: Offset = defaultThumbnailFocus,
            middle: Boolean = true,
            glows: List<AdventSceneGlow> = emptyList()
        ): AdventScene {
            val thumbnail = "scene_${id}_thumb"
            // Layers are added back to front, Far then Middle then Near. With middle = false the
            // scene keeps only back and front, as for day02 and day26.
            val layers = buildList {
                add(AdventParallaxLayer("scene_${id}_back", Distance.Far))
                // The star's rest y is the anchor's y capped at 0.45, and its focus y is the
                // anchor's y plus 0.12, with x unchanged. For stump (0.481, 0.171) the rest point
                // stays (0.481, 0.171) and the focus becomes (0.481, 0.291). For day07 (0.501,
                // 0.499) the rest point becomes (0.501, 0.45) and the focus (0.501, 0.619).
                if (middle) add(AdventParallaxLayer("scene_${id}_mid", Distance.Middle))
                add(AdventParallaxLayer("scene_${id}_front", Distance.Near))
            }
            // The star rests at most 0.45 down the image and is focused 0.12 below its anchor.
            return AdventScene(
                id = id,
                thumbnail = thumbnail,
                thumbnailFocus = thumbnailFocus,
                layers = layers,
                glows = glows,
                starAnchor = starAnchor,
                restAnchor = Offset(starAnchor.x, minOf(starAnchor.y, 0.45f)),
                focusAnchor = Offset(starAnchor.x, starAnchor.y + 0.12f)
            )
        }
    }
}
