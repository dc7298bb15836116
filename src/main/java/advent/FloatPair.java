/*
 * Immutable package-private pair of floats, fixed at construction.
 */
package advent;

final class FloatPair {
    private final float first;
    private final float second;

    public FloatPair(float first, float second) {
        this.first = first;
        this.second = second;
    }

    public final float getFirst() {
        return this.first;
    }

    public final float getSecond() {
        return this.second;
    }
}
