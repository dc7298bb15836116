/*
 * Shows one vocabulary entry (word, description and example) in a swipeable page, styled by the
 * current theme, with favorite, share, info-link and sound icons. The quote key comes in through
 * the fragment arguments and is read in onCreate; onCreateView binds the views, wires the
 * listeners and fills them through setData, which styles the background and text, tints the icons
 * and sets the favorite state. A key may carry a "SHOW AD #" prefix, and the part after the first
 * '#' is used as the real key for lookups, favorites and history. The theme is looked up once and
 * cached, so every styling method in one fragment sees the same theme. Swipe, share and sound taps
 * are passed to the hosting QuotesHomeActivity.
 */
package com.velmerel.view.quotes;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;

import com.velmerel.facts.R;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.CategoryManager;
import com.velmerel.managers.FavoritesManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.PastQuotesManager;
import com.velmerel.managers.QuotesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.managers.ThemeManager;
import com.velmerel.managers.UnsplashManager;
import com.velmerel.model.Quote;
import com.velmerel.model.Theme;
import com.velmerel.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import static app.utils.HexColorUtilsKt.normalizeHexColor;

/**
 * Must be hosted by a QuotesHomeActivity, because several listeners and manageFavorite cast
 * getActivity() to that type and would throw ClassCastException under another host.
 */
public class QuoteVocabularyFragment extends Fragment {

    /**
     * Tool codes for changeIconVisibility; its switch uses the literal values 0, 1, 2 and 4, and
     * ICON_MORE (3) matches no case.
     */
    public static final int ICON_FAVORITE = 0;
    public static final int ICON_SHARE = 1;
    public static final int ICON_INFO = 2;
    public static final int ICON_MORE = 3;
    public static final int ICON_SOUND = 4;

    public static final String QUOTE = "quote";
    /**
     * Raw key from the arguments, possibly still carrying the "SHOW AD #" prefix; each use strips
     * it where a real key is needed.
     */
    private String quote;
    private View rootView;
    /**
     * Set in onAttach; the theme, favorite and drawable lookups use it, so they need the fragment
     * to be attached.
     */
    private Context mContext;
    private AppCompatTextView txtWord, txtDescription, txtExample;
    private ImageView bg, ivShare, ivInfoQuote, ivFavorite, ivSoundVocabulary;
    private RelativeLayout llQuoteView, relativeShare, relativeInfoQuote, relativeFavorite, relativeSoundVocabulary;
    /**
     * Set in onCreateView before setData, and read only there to decide whether setData draws the
     * theme's background itself.
     */
    private boolean loadRandom = false;
    /**
     * Cache for getThemeLoad; once set, a random pick stays fixed for this fragment's lifetime.
     */
    private Theme themeLoad = null;

    public QuoteVocabularyFragment() {
        // Required empty public constructor
    }

    /**
     * Needs rootView to be inflated first; onCreateView calls it right after inflating.
     */
    private void bindUi() {

        txtWord = rootView.findViewById(R.id.txtWord);
        txtDescription = rootView.findViewById(R.id.txtDescription);
        txtExample = rootView.findViewById(R.id.txtExample);
        relativeShare = rootView.findViewById(R.id.relativeShare);
        ivShare = rootView.findViewById(R.id.ivShare);
        relativeInfoQuote = rootView.findViewById(R.id.relativeInfoQuote);
        ivInfoQuote = rootView.findViewById(R.id.ivInfoQuote);
        relativeFavorite = rootView.findViewById(R.id.relativeFavorite);
        ivFavorite = rootView.findViewById(R.id.ivFavorite);
        llQuoteView = rootView.findViewById(R.id.llQuoteView);
        bg = rootView.findViewById(R.id.bg);
        relativeSoundVocabulary = rootView.findViewById(R.id.relativeSoundVocabulary);
        ivSoundVocabulary = rootView.findViewById(R.id.ivSoundVocabulary);

        loadUiByApp();
    }

    /**
     * Finds the theme whose name equals the default_th string, ignoring case; returns null if no
     * theme matches.
     */
    private Theme getDefaultTheme() {
        List<Theme> themes = AppDataManager.getThemes(mContext);

        for (Theme th : themes) {
            if (th.getName().equalsIgnoreCase(getString(R.string.default_th))) {
                return th;
            }
        }

        return null;
    }

    private void loadUiByApp() {
        // Only ever turns the info container visible; hiding the info icon is left to setData and
        // showIcons.
        String linkInfoQuote = QuotesManager.getQuoteLink(quote);
        if (linkInfoQuote != null)
            relativeInfoQuote.setVisibility(View.VISIBLE);
    }

    /**
     * The key travels in the arguments Bundle under QUOTE, so onCreate can read it back after the
     * fragment is recreated.
     */
    public static QuoteVocabularyFragment newInstance(String quote) {
        QuoteVocabularyFragment fragment = new QuoteVocabularyFragment();
        Bundle args = new Bundle();
        args.putString(QUOTE, quote);
        fragment.setArguments(args);
        return fragment;
    }

    private void setData(String quote) {
        // getThemeLoad runs before loadRandom is checked, so the random pick is made and cached
        // here and reused by the tint and favorite methods below.
        Theme theme = getThemeLoad();

        if (loadRandom) {

            // The theme's background colour is normalized before parsing; the text and shadow
            // colours elsewhere are parsed as stored.
            int color = Color.parseColor(normalizeHexColor(theme.getBackgroundColor()));

            // Order of choice: edited image file, then original image file, then a drawable named
            // by the theme, then a plain colour.
            if (theme.getImagePath() == null && theme.getImagePathEdit() == null) {
                if (theme.getBackgroundImageName() != null) {
                    // getIdentifier returns 0 for an unknown name, and setImageResource(0) then
                    // shows no image.
                    int id = getResources().getIdentifier(theme.getBackgroundImageName(), "drawable", getContext().getPackageName());
                    bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    bg.setImageResource(id);
                } else {
                    bg.setImageResource(0);
                    bg.setBackgroundColor(color);
                }
            } else {
                // The colour is set under the bitmap so it shows around or behind an image that
                // does not fill the view.
                bg.setImageResource(0);
                bg.setBackgroundColor(color);
                bg.setScaleType(ImageView.ScaleType.CENTER_CROP);

                if (theme.getImagePathEdit() != null)
                    bg.setImageBitmap(UnsplashManager.loadImageFromStorage(theme.getImagePathEdit(), true));
                else
                    bg.setImageBitmap(UnsplashManager.loadImageFromStorage(theme.getImagePath(), true));
            }
        }
        setTextStyle(theme);

        // Text is looked up with the stripped key passed in, while the info-link check below uses
        // the raw field.
        Quote quoteG = QuotesManager.getQuote(0, quote, false);
        txtWord.setText(quoteG.getWord());
        txtDescription.setText(quoteG.getText());
        txtExample.setText(quoteG.getExample());

        if (!this.quote.isEmpty()) {
            String linkInfoQuote = QuotesManager.getQuoteLink(this.quote);
            if (linkInfoQuote != null)
                ivInfoQuote.setVisibility(View.VISIBLE);
            else
                ivInfoQuote.setVisibility(View.GONE);
        } else {
            ivInfoQuote.setVisibility(View.GONE);
        }

        changeIconTint();
        setFavoriteStatus();
    }

    //region Listeners
    private void setListeners() {
        // Tapping anywhere on the quote area advances to the next quote through the host activity.
        llQuoteView.setOnClickListener(v -> ((QuotesHomeActivity) getActivity()).swipeNextQuote());
        relativeShare.setOnClickListener(view -> ((QuotesHomeActivity) getActivity()).hideShowShareMenu());
        // The info action is bound to both the container and the icon, so either target opens the
        // link; favorite and sound are wired the same way.
        relativeInfoQuote.setOnClickListener(view -> manageLinkInfoQuote());
        ivInfoQuote.setOnClickListener(view -> manageLinkInfoQuote());
        relativeFavorite.setOnClickListener(v -> manageFavorite());
        ivFavorite.setOnClickListener(v -> manageFavorite());
        relativeSoundVocabulary.setOnClickListener(v -> ((QuotesHomeActivity) getActivity()).clickLinearSound());
        ivSoundVocabulary.setOnClickListener(v -> ((QuotesHomeActivity) getActivity()).clickLinearSound());
    }

    /**
     * Public and guarded by the ivFavorite null check, so it can run before the view exists; then
     * it only resolves the colour and touches no view.
     */
    public void changeIconTint() {
        int tColor;
        Theme theme = getThemeLoad();

        if (theme == null) {
            theme = getDefaultTheme();
            ThemeManager.saveThemeData(theme);
        }

        // A theme with no text colour gives white icons.
        if (theme.getTextColor() != null)
            tColor = Color.parseColor(theme.getTextColor());
        else
            tColor = Color.parseColor("#ffffff");

        if (ivFavorite != null) {

            ImageViewCompat.setImageTintList(ivFavorite, ColorStateList.valueOf(tColor));
            ImageViewCompat.setImageTintList(ivShare, ColorStateList.valueOf(tColor));
            ImageViewCompat.setImageTintList(ivInfoQuote, ColorStateList.valueOf(tColor));
            ImageViewCompat.setImageTintList(ivSoundVocabulary, ColorStateList.valueOf(tColor));
        }
    }

    /**
     * Any tool value without a case, including ICON_MORE, changes nothing.
     */
    public void changeIconVisibility(int tool, int visibility) {

        switch (tool) {

            case 0:
                ivFavorite.setVisibility(visibility);
                break;

            case 1:
                ivShare.setVisibility(visibility);
                break;

            case 2:
                ivInfoQuote.setVisibility(visibility);
                break;
            case 4:
                ivSoundVocabulary.setVisibility(visibility);
                break;

            default:
                //IGNORED
                break;
        }

    }

    public String getQuote() {
        return quote;
    }

    /**
     * Strips nothing, so a key with the ad prefix is looked up as is.
     */
    public String getQuoteWord() {
        Quote quoteG = QuotesManager.getQuote(0, quote, false);
        return quoteG.getWord();
    }

    public Theme getThemeLoad() {

        if (themeLoad == null) {
            themeLoad = ThemeManager.getTheme();

            // For the theme named "random", the first entry of the theme list is dropped and one
            // of the rest is picked with a new Random; with six themes, nextInt(5) picks index 0
            // to 4 of the shortened list.
            if (themeLoad.getName().equals("random")) {
                List<Theme> listThemes = new ArrayList<>();
                listThemes.addAll(AppDataManager.getThemes(mContext));
                listThemes.remove(0);

                themeLoad = listThemes.get(new Random().nextInt(listThemes.size()));
            }
        }

        return themeLoad;
    }

    /**
     * Toggles the favorite state of the stripped key, swaps the icon drawable to match, and keeps
     * the icon tinted with the theme text colour.
     */
    public void manageFavorite() {
        int tColor;
        Theme theme = getThemeLoad();

        if (theme == null) {
            theme = getDefaultTheme();
            ThemeManager.saveThemeData(theme);
        }

        if (theme.getTextColor() != null)
            tColor = Color.parseColor(theme.getTextColor());
        else
            tColor = Color.parseColor("#ffffff");

        String quote = this.quote;
        // "SHOW AD #abc" splits on '#' into "SHOW AD " and "abc", so index 1 is "abc"; any later
        // '#' would cut the key short.
        if (quote.contains("SHOW AD #")) {
            quote = quote.split("#")[1];
        }

        //MIXPANEL
        MixpanelManager.registerActionMixpanel("Favorite Touched", quote, CategoryManager.getCategorySelected(), ThemeManager.getTheme().getName(), null);

        // An existing favorite is removed and gets the outline icon; a new one is added and gets
        // the filled icon.
        if (FavoritesManager.isFavorite(quote)) {
            Drawable img = ContextCompat.getDrawable(mContext, R.drawable.ic_favorites_line);
            img.setColorFilter(tColor, PorterDuff.Mode.MULTIPLY);
            ivFavorite.setBackground(img);
            FavoritesManager.removeFavorite(quote);
        } else {
            Drawable img = ContextCompat.getDrawable(mContext, R.drawable.ic_favorite_full_line);
            img.setColorFilter(tColor, PorterDuff.Mode.MULTIPLY);
            ivFavorite.setBackground(img);
            // Favorites are stored as "<date> %% <quote>", with the date formatted by the pattern
            // "EEE, d MMMM yyyy".
            FavoritesManager.addFavorite(DateUtils.convertDateToString(Calendar.getInstance().getTime(), "EEE, d MMMM yyyy") + " %% " + quote);

            // The rate dialog can show only when this add brings the list to exactly three
            // entries, and the rate flag then stops it from showing again.
            if (FavoritesManager.getFavorites().size() == 3) {
                if (!SettingsManager.isRateShowed()) {
                    ((QuotesHomeActivity) getActivity()).showRateDialog();
                    SettingsManager.setRateShowed();
                }
            }
        }
        ImageViewCompat.setImageTintList(ivFavorite, ColorStateList.valueOf(tColor));
        ivFavorite.setColorFilter(tColor, PorterDuff.Mode.MULTIPLY);

    }

    public void manageLinkInfoQuote() {

        // No intent is started when the quote has no link, so a tap then does nothing.
        String linkInfoQuote = QuotesManager.getQuoteLink(quote);
        if (linkInfoQuote != null) {
            // La URL a la que deseas acceder
            String url = linkInfoQuote;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }

    //endregion

    //region Life Cycle

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments quote stays null, and the calls on it in onCreateView and onResume
        // would then throw NullPointerException.
        if (getArguments() != null) {
            quote = getArguments().getString(QUOTE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_quote_vocabulary, container, false);

        bindUi();
        setListeners();

        // loadRandom follows the stored theme name, not the theme getThemeLoad picks from it.
        if (ThemeManager.getTheme().getName().equals("random"))
            loadRandom = true;

        if (quote.contains("SHOW AD #")) {
            setData(quote.split("#")[1]);
        } else {
            setData(quote);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView on every resume, so its visibility choices override the
        // info-icon state set in setData.
        showIcons();

        // Records the stripped key in past-quote history each time the fragment resumes.
        if (quote.contains("SHOW AD #")) {
            PastQuotesManager.addPastQuote(quote.split("#")[1]);
        } else {
            PastQuotesManager.addPastQuote(quote);
        }
    }

    //endregion

    //region Methods

    public void setFavoriteStatus() {
        int tColor;
        Theme theme = getThemeLoad();

        if (theme == null) {
            theme = getDefaultTheme();
            ThemeManager.saveThemeData(theme);
        }

        if (theme.getTextColor() != null)
            tColor = Color.parseColor(theme.getTextColor());
        else
            tColor = Color.parseColor("#ffffff");

        // The background and tint are cleared first, so an empty key leaves the favorite icon
        // blank instead of showing a stale state.
        ivFavorite.setBackgroundResource(0);
        ivFavorite.setBackground(null);
        ImageViewCompat.setImageTintList(ivFavorite, ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.transparent)));
        ivFavorite.setColorFilter(ContextCompat.getColor(mContext, R.color.transparent), PorterDuff.Mode.MULTIPLY);

        if (!quote.isEmpty()) {
            // Uses the stripped key, as manageFavorite does, so the shown state matches what a tap
            // will toggle.
            if (FavoritesManager.isFavorite(quote.contains("SHOW AD #") ? quote.split("#")[1] : quote)) {
                Drawable img = ContextCompat.getDrawable(mContext, R.drawable.ic_favorite_full_line);
                img.setColorFilter(tColor, PorterDuff.Mode.MULTIPLY);
                ivFavorite.setBackground(img);
            } else {
                Drawable img = ContextCompat.getDrawable(mContext, R.drawable.ic_favorites_line);
                img.setColorFilter(tColor, PorterDuff.Mode.MULTIPLY);
                ivFavorite.setBackground(img);
            }
        }

    }

    public void setTextStyle(Theme theme) {

        if (theme.getTextColor() != null) {
            txtWord.setTextColor(Color.parseColor(theme.getTextColor()));
            txtDescription.setTextColor(Color.parseColor(theme.getTextColor()));
            txtExample.setTextColor(Color.parseColor(theme.getTextColor()));
        }

        if (theme.getShadowColor() != null) {
            // Shadow radius is one sixth of the word's text size, used for all three views; a 36px
            // word gives a radius of 6px.
            float radius = txtWord.getTextSize() / 6F;
            txtWord.setShadowLayer(radius, 0, 0, Color.parseColor(theme.getShadowColor()));

            radius = txtWord.getTextSize() / 6F;
            txtDescription.setShadowLayer(radius, 0, 0, Color.parseColor(theme.getShadowColor()));

            radius = txtWord.getTextSize() / 6F;
            txtExample.setShadowLayer(radius, 0, 0, Color.parseColor(theme.getShadowColor()));

        } else {

            // A radius of 0 turns the shadow layer off, so the colour argument has no visible
            // effect.
            txtWord.setShadowLayer(0, 0, 0, R.color.transparent);
            txtDescription.setShadowLayer(0, 0, 0, R.color.transparent);
            txtExample.setShadowLayer(0, 0, 0, R.color.transparent);
        }

        String fontSelect = theme.getFont();

        // Only the part before the first '-' is kept and lowercased: "Roboto-Bold" becomes
        // "roboto"; a name without '-' keeps its case.
        if (theme.getFont().contains("-")) {
            String fontSeparated[] = fontSelect.split("-");
            fontSelect = fontSeparated[0].toLowerCase();
        }

        // The three views share one font family in different weights: bold for the word, normal
        // for the description, italic for the example.
        Typeface fontBold = theme.getTypefaceBold(fontSelect, getContext());
        txtWord.setTypeface(fontBold);
        txtWord.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        Typeface font = theme.getTypefaceNormal(fontSelect, getContext());
        txtDescription.setTypeface(font);
        txtDescription.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        Typeface fontItalic = theme.getTypefaceItalic(fontSelect, getContext());
        txtExample.setTypeface(fontItalic);
        txtExample.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    public void showIcons() {

        // The first-time flag is cleared on the first resume, so icons are hidden only for that
        // first shown fragment; every later resume shows them, the info icon only when the quote
        // has a link.
        if (SettingsManager.isFirstTime()) {
            SettingsManager.setFirstTime(false);
            ivFavorite.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
            ivInfoQuote.setVisibility(View.GONE);
            ivSoundVocabulary.setVisibility(View.GONE);
        } else {
            ivFavorite.setVisibility(View.VISIBLE);
            ivShare.setVisibility(View.VISIBLE);
            // The info icon shows only for a non-empty key that has a link; the raw key is passed
            // to the link lookup.
            ivInfoQuote.setVisibility(!quote.isEmpty() && QuotesManager.getQuoteLink(quote) != null ? View.VISIBLE : View.GONE);
            ivSoundVocabulary.setVisibility(View.VISIBLE);
        }
    }
    //endregion
}
