package app.view.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.TextStyle;

import app.theme.AppTheme;

public final class ReminderCounterDefaults {
    public static final ReminderCounterDefaults INSTANCE = new ReminderCounterDefaults();

    private ReminderCounterDefaults() {
    }

    /**
     * Returns the title text style from the current theme typography.
     */
    public final TextStyle getTitleStyle(Composer $composer, int $changed) {
        // Tracing is optional. When it is on, every start is paired with traceEventEnd before the
        // style is returned.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-17516688, $changed, -1, "com.velmerel.view.components.ReminderCounterDefaults.<get-titleStyle> (Counters.kt:51)");
        }

        AppTheme appTheme = AppTheme.INSTANCE;
        TextStyle titleStyle = appTheme.getTypography($composer, 6).getTitleText();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        return titleStyle;
    }

    /**
     * Returns the counter text style from the current theme typography.
     */
    public final TextStyle getCounterTextStyle(Composer $composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(486318992, $changed, -1, "com.velmerel.view.components.ReminderCounterDefaults.<get-counterTextStyle> (Counters.kt:56)");
        }

        AppTheme appTheme = AppTheme.INSTANCE;
        TextStyle counterTextStyle = appTheme.getTypography($composer, 6).getCounterText();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        return counterTextStyle;
    }

    public final TextStyle getBoundsStyle(Composer $composer, int $changed) {
        // This X is paired with the R just before return, and the inner X is closed by R right
        // after it. Keep these calls balanced and in this nesting order.
        $composer.X(-1792911838);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1792911838, $changed, -1, "com.velmerel.view.components.ReminderCounterDefaults.<get-boundsStyle> (Counters.kt:61)");
        }

        // empty group left by the compiler
        $composer.X(-425597056);
        $composer.R();
        AppTheme appTheme = AppTheme.INSTANCE;
        // Bounds style comes from theme typography, read between the two R calls.
        TextStyle boundsStyle = appTheme.getTypography($composer, 6).getBoundsText();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        $composer.R();
        return boundsStyle;
    }
}
