/*
 * Exposes one fixed ratio, 2.2125, through a shared instance.
 */
package advent;

public final class ScaleRatio {
    public static final ScaleRatio instance = new ScaleRatio();

    private ScaleRatio() {
    }

    public final double getRatio() {
        return 2.2125d;
    }
}
