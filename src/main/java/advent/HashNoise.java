/*
 * Turns a double into a pseudo-random value in [0, 1) by scaling its sine and keeping only the
 * fractional part.
 */
package advent;

public final class HashNoise {
    public static final HashNoise instance = new HashNoise();

    private HashNoise() {
    }

    public final double fractionalHash(double value) {
        double sine = Math.sin(value * 12.9898d) * 43758.5453d;
        return sine - Math.floor(sine);
    }
}
