/*
 * Holds a carousel's scroll position as a snapshot-backed float offset in page units, plus a page
 * count, so Compose readers recompose when either changes. The current page and the can-scroll
 * flag are derived states recomputed from those two values. next and previous snap the offset to
 * whole pages. scrollTo clamps the offset into 0..pageCount, while scrollBy adds a raw delta
 * without clamping.
 */
package app.view.components;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.PrimitiveSnapshotStateKt;
import androidx.compose.runtime.SnapshotIntStateKt;
import androidx.compose.runtime.SnapshotStateKt;


public final class CarouselState {
    private final State canScroll;
    private final State page;
    private final MutableIntState pageCount;
    private final MutableFloatState offset;

    public CarouselState(int pageCount) {
        this.pageCount = SnapshotIntStateKt.mutableIntStateOf(pageCount);
        this.offset = PrimitiveSnapshotStateKt.mutableFloatStateOf(0.0f);
        // Each derived state re-runs its lambda when the offset or page count it reads changes,
        // and notifies readers only when the result differs.
        this.page = SnapshotStateKt.derivedStateOf(() -> CarouselState.computePage(this));
        this.canScroll = SnapshotStateKt.derivedStateOf(() -> CarouselState.computeCanScroll(this));
    }

    private static final int computePage(CarouselState carouselState) {
        // Floors rather than truncates: offset 2.7 gives page 2, and -0.3 gives -1, which only
        // scrollBy can produce.
        return (int) Math.floor(carouselState.getOffset());
    }

    private static final boolean computeCanScroll(CarouselState carouselState) {
        // True while offset is still below the page count, so there is room to scroll forward.
        return carouselState.getOffset() < ((float) carouselState.getPageCount());
    }

    private final void setOffset(float value) {
        this.offset.setFloatValue(value);
    }

    public final boolean getCanScroll() {
        return ((Boolean) this.canScroll.getValue()).booleanValue();
    }

    public final int getPage() {
        return ((Number) this.page.getValue()).intValue();
    }

    public final int getPageCount() {
        return this.pageCount.getIntValue();
    }

    public final float getOffset() {
        return this.offset.getFloatValue();
    }

    public final void next() {
        // Snaps to the next whole page and caps at pageCount: with 3 pages, offset 1.4 becomes
        // floor(2.4) = 2, and offset 2.9 becomes floor(3.9) = 3, which equals the cap.
        setOffset(Math.min((float) Math.floor(getOffset() + 1.0f), (float) getPageCount()));
    }

    public final void previous() {
        // Floors after subtracting, so offset 1.4 goes to floor(0.4) = 0, not to 1; the result
        // never drops below 0.
        setOffset(Math.max((float) Math.floor(getOffset() - 1.0f), 0.0f));
    }

    public final void scrollBy(float delta) {
        // No clamping happens here, so the offset can fall below 0 or pass pageCount; getPage and
        // getCanScroll then work on that raw value.
        setOffset(getOffset() + delta);
    }

    public final void scrollTo(float target) {
        // Clamps without snapping: a target of 5.5 with 4 pages gives 4.0, and a target of -1
        // gives 0.
        setOffset(Math.max(0.0f, Math.min(target, (float) getPageCount())));
    }
}
