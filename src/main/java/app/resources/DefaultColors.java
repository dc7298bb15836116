package app.resources;

import android.graphics.Color;

/** Colours the theme editor starts from when nothing else is chosen. */
public abstract class DefaultColors {
    public static int white() {
        return Color.WHITE;
    }
}
