/*
 * Builds three default theme objects once in the static initializer and returns the same instances
 * from getters on the INSTANCE singleton.
 */
package app.themes;

import app.model.FontScale;
import app.model.IntensityLevel;
import app.model.MediaKind;
import app.model.ThemeKind;
import app.model.VerticalAlign;
import app.quote.model.ThemeDetail;

import com.velmerel.model.BackgroundTheme;
import com.velmerel.model.Theme;
import com.velmerel.model.themes.Theme2;
import com.velmerel.model.themes.Theme3;
import com.velmerel.model.themes.CoverPreview;

public final class DefaultThemes {
    private static final ThemeDetail defaultDeck;
    private static final Theme3 defaultDeckTheme;
    /**
     * Created before the static block runs, but its private constructor is empty and reads no
     * fields, so that order does not matter here.
     */
    public static final DefaultThemes INSTANCE = new DefaultThemes();
    private static final Theme defaultTheme;

    static {
        Theme theme = new Theme("Default", "Default", "Plusjakartasans-Medium", "#000000FF", null, null, VerticalAlign.Center, null, IntensityLevel.none, FontScale.S.getValue(), new BackgroundTheme(MediaKind.color, "#D5DBEFFF"), null, null, null, null, null, false, null, "App Theme", null, false, 0.0d, 0.0d, ThemeKind.Normal);
        defaultTheme = theme;
        // Shares its id string and the default-facts name with the Theme3 built next, so a change
        // to either must be mirrored in the other.
        ThemeDetail deck = new ThemeDetail("e12ed956-f2d7-408f-b938-e7343b54128f", "default-facts", "Plusjakartasans-Medium", "plusjakartasans_medium.otf", "#000000FF", null, "none", FontScale.M.getValue(), "center", "capitalized", "image", "", false, true, 0.0f, null);
        defaultDeck = deck;
        // Repeats the #D5DBEFFF background of the default Theme, once as the colour argument and
        // once later on, so all three copies of that literal must change together to keep the
        // defaults matching.
        defaultDeckTheme = new Theme3("e12ed956-f2d7-408f-b938-e7343b54128f", "default-facts", "", "#D5DBEFFF", new Theme2(MediaKind.file, ""), new CoverPreview(MediaKind.image, "", "#00000000"), "#D5DBEFFF", true, false);
    }

    private DefaultThemes() {
    }

    public final Theme getDefaultTheme() {
        return defaultTheme;
    }

    public final ThemeDetail getDefaultDeck() {
        return defaultDeck;
    }

    public final Theme3 getDefaultDeckTheme() {
        return defaultDeckTheme;
    }
}
