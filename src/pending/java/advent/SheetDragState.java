package advent;

import rv.b_2;

/**
 * Ordinals follow declaration order, so reordering constants changes them.
 */
enum SheetDragState {
    Pushing,
    Settled,
    Dismissing;

    private static final rv.a_2 entries = b_2.a(values());
}
