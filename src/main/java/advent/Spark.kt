package advent

/**
 * One layer of verse sparks: how many per unit of time ([count]), the core size in dp, and each
 * attribute's base and ± variance (lifetime in seconds, speed in dp/s, size), the upward or
 * downward pull ([gravity], dp/s²), the size growth and the opacity, green and blue fades per second.
 */
internal class SparkConfig(
    val count: Double,
    val coreSize: Float,
    val fadeInSpeed: Double,
    val fadeOutSpeed: Double,
    val descendRate: Double,
    val minDescendRate: Double,
    val gravity: Double,
    val swayAmplitude: Double,
    val swayAmplitudeVariance: Double,
    val sizeGrowth: Double,
    val opacityFade: Double,
    val greenFade: Double,
    val blueFade: Double,
)

/**
 * One spark: its layer, when it appears (seconds), where on the emitter's perimeter (0..1), the
 * direction it flies in (radians), how long it lives, its speed and its starting size.
 */
internal class Spark(
    val layer: SparkConfig,
    val spawnTime: Double,
    val perimeterPosition: Double,
    val angle: Double,
    val lifetime: Double,
    val speed: Double,
    val size: Double,
)
