/*
 * Computes a scale factor from a step and a level; both bounds grow by 0.07 for each level above
 * 1.
 */
package advent;

public final class ScaleCurves {
    public static final ScaleCurves instance = new ScaleCurves();

    private ScaleCurves() {
    }

    public final double computeScale(int step, int level) {
        double upper;
        double lower;
        double backwards = Math.max(step - level, 0);
        upper = this.upperBoundFor(level);
        lower = this.lowerBoundFor(level);
        // The result never drops below upperBoundFor(level). At level 1, step 3 gives 0.825 +
        // 0.048 + 0.24 = 1.113, while step 1 gives 1.065 and so returns 1.1.
        return Math.max(lower + backwards * 0.024d + 0.24d, upper);
    }

    public final double upperBoundFor(int level) {
        return 1.1d + (0.07d * Math.max(level - 1, 0));
    }

    public final double lowerBoundFor(int level) {
        return 0.8250000000000001d + (0.07d * Math.max(level - 1, 0));
    }
}
