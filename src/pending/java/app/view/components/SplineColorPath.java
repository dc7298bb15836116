/*
 * Builds, once at class load, a closed outline of packed points around a shallow parabola, then
 * derives from it a peak point, an angle and an end point that colorAt and the getters expose.
 * buildPoints walks the curve forward along one side and back along the other, pushing each sample
 * off the curve along a unit normal by a bump-shaped thickness and splicing small notches in at
 * fixed t values. The static block then picks the point with the largest projection at -6 degrees,
 * scans for a matching angle, and uses that angle to place endColor.
 */
package app.view.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kv.v_2;

import t1.Offset;

final class SplineColorPath {
    public static final SplineColorPath INSTANCE = new SplineColorPath();
    /**
     * Values of t where notches are spliced in on the first side; alphaStops does the same on the
     * return side.
     */
    private static final float[] stops = {0.34F, 0.6F};
    private static final float[] alphaStops = {0.48F};
    /**
     * Packs (-64, 0) as raw float bits, with x in the high 32 bits and y in the low 32, the layout
     * every long point in this class uses.
     */
    private static final long startColor = Offset.e((long) Float.floatToRawIntBits(-64.0F) << 32
            | Float.floatToRawIntBits(0.0F) & 0xffffffffL);
    private static final float totalLength;
    private static final List<Offset> points;
    private static final long startPoint;
    private static final float startLength;
    private static final float lengthStep;
    private static final float lengthScale = 7.0f;
    private static final long endColor;

    static {
        // Same value as the count of samples buildPoints takes per side.
        totalLength = 57.0F;
        // Static initializers run in textual order, so startColor above is already set when
        // findPeak reads it; points must be built before findPeak and the angle search use them.
        points = INSTANCE.buildPoints();
        startPoint = INSTANCE.findPeak(-6.0f);
        // First angle at which a point well to the right of the peak reaches the peak's projection
        float angle = -6.0f;
        search:
        for (; angle < 20.0f; angle += 0.05f) {
            float peakValue = INSTANCE.evaluateAt(startPoint, angle);
            List<Offset> list = points;
            if (!(list instanceof Collection) || !list.isEmpty()) {
                Iterator<Offset> it = list.iterator();
                while (it.hasNext()) {
                    long packedValue = it.next().t();
                    // Reads x from the high 32 bits, requires the candidate to lie more than 25 to
                    // the right of the peak, then compares projections at the current angle.
                    if (Float.intBitsToFloat((int) (packedValue >> 32)) > Float.intBitsToFloat((int) (startPoint >> 32)) + 25.0f
                            && INSTANCE.evaluateAt(packedValue, angle) >= peakValue) {
                        break search;
                    }
                }
            }
        }
        startLength = angle;
        // Places the end 13 past the angle the search found.
        lengthStep = startLength + 13.0f;
        float endX = Float.intBitsToFloat((int) (CodedAnimationsKt.rotate(startPoint, lengthStep) >> 32));
        // endY is recomputed with curveHeight from endX rather than taken from the rotated point.
        float endY = CodedAnimationsKt.curveHeight(endX);
        long endXBits = Float.floatToRawIntBits(endX);
        endColor = Offset.e(Float.floatToRawIntBits(endY) & 0xffffffffL | endXBits << 32);
    }

    private SplineColorPath() {
    }

    private final float scaleFactor(float t, float amplitude) {
        // Zero at both ends and outside (0, 1), so the two passes meet on the curve itself at t =
        // 0 and t = 1.
        if (t <= 0.0f || t >= 1.0f) {
            return 0.0f;
        }
        // A bump peaking near t = 0.31 at about amplitude; dividing by 0.43 normalizes that peak,
        // and t = 0.5 gives about 0.90 times amplitude.
        return amplitude * (float) Math.pow(t, 0.42f) * (float) Math.pow(1.0f - t, 0.95f) / 0.43f;
    }

    private final long positionAt(float t) {
        float x = CodedAnimationsKt.lerpFloat(-40.0f, 64.0f, t);
        float curveAt = curveAt(x);
        return Offset.e((long) Float.floatToRawIntBits(x) << 32 | Float.floatToRawIntBits(curveAt) & 0xffffffffL);
    }

    private final long tangentAt(float t) {
        // The slope of curveAt at x is 9x/4096; the result (slope, -1)/hypot(slope, 1) is a unit
        // vector perpendicular to the curve direction (1, slope).
        float f = CodedAnimationsKt.lerpFloat(-40.0f, 64.0f, t) * 9.0f / 4096.0f;
        float f2 = (float) Math.hypot(f, 1.0f);
        long xBits = Float.floatToRawIntBits(f / f2);
        return Offset.e(Float.floatToRawIntBits(-1.0f / f2) & 0xffffffffL | xBits << 32);
    }

    public final float curveAt(float x) {
        float ratio = x / 64.0f;
        // A parabola through (±64, 0) with its lowest value -4.5 at x = 0.
        return (1.0f - ratio * ratio) * -4.5f;
    }

    private final long findPeak(float angle) {
        Iterator iterator = ((Iterable) v_2.T0((Collection) points, Offset.d(startColor))).iterator();
        if (!iterator.hasNext()) {
            throw new NoSuchElementException();
        }
        Object best = iterator.next();
        if (iterator.hasNext()) {
            // Keeps the first point with the largest projection, since a tie does not replace
            // best; an empty sequence throws NoSuchElementException.
            float bestValue = evaluateAt(((Offset) best).t(), angle);
            do {
                Object candidate = iterator.next();
                float value = evaluateAt(((Offset) candidate).t(), angle);
                if (Float.compare(bestValue, value) < 0) {
                    best = candidate;
                    bestValue = value;
                }
            } while (iterator.hasNext());
        }
        return ((Offset) best).t();
    }

    private final float evaluateAt(long point, float angle) {
        // Angle is in degrees; the result is x·sin + y·cos, so 0 degrees returns y and 90 returns
        // x.
        double radians = angle * 3.1415927f / 180.0f;
        return Float.intBitsToFloat((int) (point >> 32)) * (float) Math.sin(radians)
                + Float.intBitsToFloat((int) (point & 0xffffffffL)) * (float) Math.cos(radians);
    }

    private final long pointAt(float t, float side, float perturb) {
        long jPositionAt = positionAt(t);
        // Thickness amplitude is 15.5 on the positive side and 8.8 on the negative, so the outline
        // is thicker on one side of the curve.
        float f = side > 0.0f ? 15.5f : 8.8f;
        return Offset.q(jPositionAt, Offset.r(tangentAt(t), (scaleFactor(t, f) + perturb) * side));
    }

    private final long offsetPoint(float t, float side) {
        // Samples 0.05 earlier and uses 45% of the thickness with no perturbation, giving a point
        // pulled toward the curve just before the stop.
        float f = t - 0.05f;
        long jPositionAt = positionAt(f);
        float f2 = side > 0.0f ? 15.5f : 8.8f;
        return Offset.q(jPositionAt, Offset.r(tangentAt(f), scaleFactor(f, f2) * 0.45f * side));
    }

    private final List<Offset> buildPoints() {
        ArrayList<Offset> arrayList = new ArrayList<>();
        // The forward pass takes 57 samples at t = index/56 on side +1; each stop is crossed once,
        // at index 19 for 0.34 and index 33 for 0.6, adding three points each.
        for (int index = 0; index < 57; index++) {
            float t = index / 56.0f;
            arrayList.add(Offset.d(pointAt(t, 1.0f, 0.0f)));
            for (float stop : stops) {
                if (t < stop && (index + 1) / 56.0f >= stop) {
                    arrayList.add(Offset.d(pointAt(stop, 1.0f, 0.0f)));
                    arrayList.add(Offset.d(offsetPoint(stop, 1.0f)));
                    arrayList.add(Offset.d(pointAt(stop + 0.012f, 1.0f, 1.4f)));
                }
            }
        }
        // The return pass runs backward on side -1 and inserts its notch points in reverse order
        // so the outline stays in path order; 0.48 is crossed at index 27, giving 123 points in
        // all.
        for (int index = 56; -1 < index; index--) {
            float t = index / 56.0f;
            arrayList.add(Offset.d(pointAt(t, -1.0f, 0.0f)));
            for (float stop : alphaStops) {
                if (t > stop && (index - 1) / 56.0f <= stop) {
                    arrayList.add(Offset.d(pointAt(stop + 0.012f, -1.0f, 1.2f)));
                    arrayList.add(Offset.d(offsetPoint(stop, -1.0f)));
                    arrayList.add(Offset.d(pointAt(stop, -1.0f, 0.0f)));
                }
            }
        }
        return arrayList;
    }

    public final List<Offset> getPoints() {
        return points;
    }

    public final long getStartColor() {
        return startColor;
    }

    public final float getLengthStep() {
        return lengthStep;
    }

    public final float getTotalLength() {
        return totalLength;
    }

    public final float getLengthScale() {
        return lengthScale;
    }

    public final long colorAt(float lengthUnits) {
        // Passes endColor and startPoint rotated by lengthUnits to Offset.p; colorAt(lengthStep)
        // pairs endColor with the same rotated point that fixed its x.
        return Offset.p(endColor, CodedAnimationsKt.rotate(startPoint, lengthUnits));
    }
}
