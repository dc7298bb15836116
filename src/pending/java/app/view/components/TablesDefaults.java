package app.view.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.theme.AppTheme;
import app.theme.ColorsKt;

/**
 * Single shared instance; the constructor is private.
 */
public final class TablesDefaults {
    public static final TablesDefaults INSTANCE = new TablesDefaults();

    private TablesDefaults() {
    }

    public final TablesIconColors iconTableViewMenuColors(Composer $composer, int $changed) {
        // traceEventStart and traceEventEnd run only while tracing is on, and each start is
        // matched by one end before returning.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1266702321, $changed, -1, "com.velmerel.view.components.TablesDefaults.iconTableViewMenuColors (Tables.kt:151)");
        }
        AppTheme appTheme = AppTheme.INSTANCE;
        // Both color arguments read the same icon color from the theme's information table colors.
        TablesIconColors tablesIconColors = new TablesIconColors(ColorsKt.informationTableColors(appTheme.getColorScheme($composer, 6), $composer, 0).getIconColor(),ColorsKt.informationTableColors(appTheme.getColorScheme($composer, 6), $composer, 0).getIconColor(), null);
    if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
    }

        return tablesIconColors;
    }


}
