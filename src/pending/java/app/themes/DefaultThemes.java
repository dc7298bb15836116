package app.themes;

import app.decks.Deck;
import app.model.BackgroundType;
import app.model.TextSize;

import com.velmerel.model.BackgroundTheme;
import com.velmerel.model.Theme;
import com.velmerel.model.themes.DeckTheme;

public final class DefaultThemes {
    private static final Deck defaultDeck;
    private static final DeckTheme defaultDeckTheme;
    /**
     * INSTANCE is created before the static block below runs, so the constructor must not read the
     * three fields; it reads none of them.
     */
    public static final DefaultThemes INSTANCE = new DefaultThemes();
    private static final Theme defaultTheme;

    static {
        Theme theme = new Theme("Default", "Default", "Plusjakartasans-Medium", "#000000FF", null, null, null, null, null, 0, new BackgroundTheme(BackgroundType.color, "#D5DBEFFF"), null, null, null, null, null, false, null, null, null, null, 0.0d, 0.0d, null, 16776176, null);
        defaultTheme = theme;
        Deck deck = new Deck("e12ed956-f2d7-408f-b938-e7343b54128f", "default-facts", "Plusjakartasans-Medium", "plusjakartasans_medium.otf", "#000000FF", null, null, TextSize.M.getValue(), "center", "capitalized", "image", "", false, true, 0.0f, null, 49248, null);
        defaultDeck = deck;
        // Uses the same id and name as defaultDeck and the same colour string as the theme
        // background; change these together.
        defaultDeckTheme = new DeckTheme("e12ed956-f2d7-408f-b938-e7343b54128f", "default-facts", "#D5DBEFFF", true, false, new com.velmerel.model.themes.DeckBackground(BackgroundType.file, "", null, 4, null));
    }

    private DefaultThemes() {
    }

    public final Theme getDefaultTheme() {
        return defaultTheme;
    }

    public final Deck getDefaultDeck() {
        return defaultDeck;
    }

    public final DeckTheme getDefaultDeckTheme() {
        return defaultDeckTheme;
    }
}
