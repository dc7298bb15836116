/*
 * Creates one FeedPopupState on the first composition and returns the same instance on later
 * recompositions, with trace events around the lookup.
 */
package app.feed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public abstract class FeedPopupStateHolder {
    /** Remembers one {@link FeedPopupState} across recompositions. */
    public static final FeedPopupState rememberFeedPopupsState(Composer $composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(262050318, $changed, -1, "com.velmerel.view.home.popups.rememberFeedPopupsState (FeedPopupState.kt:52)");
        }
        Object value = $composer.rememberedValue();
        // The empty sentinel means nothing is stored in this slot yet, so a new state is built and
        // saved only once.
        if (value == Composer.Companion.getEmpty()) {
            value = new FeedPopupState();
            $composer.updateRememberedValue(value);
        }
        FeedPopupState state = (FeedPopupState) value;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return state;
    }
}
