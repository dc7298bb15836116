/*
 * Binds a list of Theme objects to preview cards in a RecyclerView, each drawing sample text
 * styled with the theme's case, colour, alignment, shadow, background and font. The entry named
 * "random" instead gets a fixed thumbnail, white label and, for non-premium users, a lock icon.
 * Clicks go from ThemeItemHolder to a RecyclerViewClickListener; the second constructor wraps a
 * Kotlin function so callers receive the Theme and its position. With that constructor the context
 * stays null until onCreateViewHolder takes it from the parent, and items arrive through setItems
 * or setThemes, which replace the list and redraw every row. A card is marked selected when its
 * name matches the current ThemeManager theme and no edit theme is set.
 */
package com.velmerel.view.themes.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.facts.R;
import com.velmerel.managers.FontsManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.managers.ThemeManager;
import com.velmerel.managers.UnsplashManager;
import com.velmerel.model.Theme;

import app.model.MediaKind;
import app.model.TextAlignment;
import app.model.TextCase;

import java.util.ArrayList;
import java.util.List;

import static app.utils.HexColorUtilsKt.normalizeHexColor;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ThemesAdapter extends RecyclerView.Adapter {

    /**
     * Only ever replaced as a whole by setThemes in this class, not changed in place.
     */
    private ArrayList<Theme> themes;
    /**
     * Comes from the Activity or, with the function-based constructor, from the first parent seen
     * in onCreateViewHolder; binding needs it.
     */
    private Context context;
    /**
     * Receives the clicks from this adapter's rows.
     */
    private RecyclerViewClickListener itemListener;

    public ThemesAdapter(ArrayList<Theme> themes, Activity context, RecyclerViewClickListener itemListener) {
        super();
        this.themes = themes;
        this.context = context;
        this.itemListener = itemListener;
    }

    /**
     * For callers that hand the themes over with setItems: a tap passes the theme and its position
     * to onThemeClick. The context is taken from the list when the first row is created.
     */
    public ThemesAdapter(Function2<? super Theme, ? super Integer, Unit> onThemeClick) {
        super();
        this.themes = new ArrayList<>();
        // The lambda reads the themes field when a click happens, so it sees whatever list the
        // latest setThemes installed.
        this.itemListener = (view, position) -> onThemeClick.invoke(themes.get(position), position);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Theme theme = themes.get(position);

        ThemeItemHolder themeItemHolder = (ThemeItemHolder) holder;
        // The tag records which theme the row now shows, so the deferred font update below can
        // tell whether the row was rebound meanwhile.
        themeItemHolder.text.setTag(theme);

        SpannableString s;

        // Case-sensitive match on the exact name "random".
        if(theme.getName().equals("random")) {

            // Holds the localized label so the final setText shows it too.
            s = new SpannableString(context.getString(R.string.random));

            themeItemHolder.text.setText(context.getString(R.string.random));
            themeItemHolder.text.setTextColor(Color.parseColor("#FFFFFF"));

            // The drawable is found by name at runtime; getIdentifier gives 0 when no such
            // resource exists.
            themeItemHolder.background.setImageResource(context.getResources().getIdentifier("random_thumbnail", "drawable", context.getPackageName()));
            themeItemHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.txt_18));
            themeItemHolder.text.setShadowLayer(3, 2, 2, ContextCompat.getColor(context, R.color.txt_shadow_color));

            if(!SettingsManager.isPremium()) {
                themeItemHolder.imgLock.setVisibility(ImageView.VISIBLE);
            }

        } else {

            // Restores the size captured when the holder was built, since a recycled row may still
            // carry the larger random label size.
            themeItemHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeItemHolder.defaultTextSize);
            // Hides a lock that a random row may have shown before this holder was recycled.
            themeItemHolder.imgLock.setVisibility(ImageView.GONE);

            if(theme.getName().equals("Default") && !SettingsManager.isDarkMode()) {

            }

            // The sample text follows the theme's case: capitalized gives "ABCD", any other case
            // gives "abcd".
            if(theme.getTextCase() == TextCase.capitalized) {
                s = new SpannableString("ABCD");
            } else {
                s = new SpannableString("abcd");
            }

            int color;

            // If single text color
            if(theme.getTextColor() != null) {

                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                color = Color.parseColor(theme.getTextColor());

                themeItemHolder.text.setTextColor(color);

            }
            // If multiple colors
            else {
                if(textColors(theme) != null) {

                    int index = 0;
                    for(int i=0; i< s.length(); i++) {
                        // Color
                        color = Color.parseColor(textColors(theme).get(index));
                        s.setSpan(new ForegroundColorSpan(color), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        index++;

                        // Check if index is bigger than colors
                        if(index >= textColors(theme).size()) {
                            index = 0;
                        }
                    }
                }
                // If no text color available
                else {

                    // A theme without a single text colour falls back to the app's dark text
                    // colour.
                    themeItemHolder.text.setTextColor(ContextCompat.getColor(context, R.color.textColorDark));

                }
            }

            // Text Alignment
            if(theme.getAlignment() == TextAlignment.left) {
                // Only left alignment is honoured; every other value centres the text.
                themeItemHolder.text.setGravity(Gravity.LEFT);
            } else  {
                themeItemHolder.text.setGravity(Gravity.CENTER);
            }

            // Shadow
            if(theme.getShadowColor() != null) {

                // The glow scales with the text: a 48 px text size gives a radius of 6, with zero
                // offsets so it surrounds the letters evenly.
                float radius = themeItemHolder.text.getTextSize() / 8;

                themeItemHolder.text.setShadowLayer(radius, 0, 0, Color.parseColor(theme.getShadowColor()));
            } else {

                themeItemHolder.text.setShadowLayer(0, 0, 0, R.color.transparent);
            }

            // Background
            if(theme.getImagePath() != null || theme.getImagePathEdit() != null) {
                // Clears any resource or colour left on a recycled row before the bitmap is set.
                themeItemHolder.background.setImageResource(0);
                themeItemHolder.background.setBackgroundColor(0);

                if(theme.getImagePathEdit() != null) {
                    themeItemHolder.background.setImageBitmap(UnsplashManager.loadImageFromStorage(theme.getImagePathEdit(), true));
                } else {
                    themeItemHolder.background.setImageBitmap(UnsplashManager.loadImageFromStorage(theme.getImagePath(), true));
                }
            } else {
                if(backgroundImageName(theme) != null) {
                    // Bundled thumbnails are named after the value plus "_thumbnail"; a value
                    // "sea" looks up the drawable "sea_thumbnail".
                    int resId = context.getResources().getIdentifier(backgroundImageName(theme) + "_thumbnail", "drawable", context.getPackageName());

                    // An unknown name falls back to the girl_thumbnail drawable rather than
                    // showing nothing.
                    if(resId == 0) {
                        resId = context.getResources().getIdentifier("girl_thumbnail", "drawable", context.getPackageName());
                    }
                    themeItemHolder.background.setImageResource(resId);
                } else {
                    themeItemHolder.background.setImageResource(0);
                    // Without any image, the background is the theme's colour, alpha-last like all
                    // theme colours, reordered for Color.parseColor.
                    if(theme.getBackgroundTheme() != null) {
                        themeItemHolder.background.setBackgroundColor(Color.parseColor(normalizeHexColor(theme.getBackgroundTheme().getValue())));
                    } else {
                        themeItemHolder.background.setBackgroundColor(0);
                    }
                }
            }

            // Custom font
            if(theme.getFont() != null) {
                // The typeface is applied in a later main-thread pass instead of during the bind
                // itself.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {

                    // Comparing by identity with the tag skips the update when the holder was
                    // rebound to another theme before the post ran.
                    if(themeItemHolder.text.getTag() == theme) {
                        themeItemHolder.text.setTypeface(theme.getTypeface(new FontsManager(context)));

                        themeItemHolder.text.animate().alpha(1f);
                    }
                });
            } else {
                // Restores the holder's original typeface so a recycled row does not keep another
                // theme's font.
                themeItemHolder.text.setTypeface(themeItemHolder.defaultTypeface);
            }
        }

        Theme mTheme = ThemeManager.getTheme();

        // Without a current theme, the localized default name is what the cards are matched
        // against.
        String themeName = context.getString(R.string.default_th);

        if(mTheme != null) {
            themeName = mTheme.getName();
        }

        // Case-insensitive name match; while an edit theme exists, no card is marked as selected.
        if(theme.getName().equalsIgnoreCase(themeName) && ThemeManager.getEditTheme() == null) {
            themeItemHolder.imgSelected.setVisibility(ImageView.VISIBLE);
        } else {
            themeItemHolder.imgSelected.setVisibility(ImageView.GONE);
        }

        // Set last so the label, or the sample text with any colour spans, is what the row finally
        // shows.
        themeItemHolder.text.setText(s);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only filled in once; later parents do not replace it.
        if (context == null) context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.item_list_theme, parent, false);

        return new ThemeItemHolder(v);
    }

    public void setThemes(ArrayList<Theme> themes) {
        this.themes = themes;
        notifyDataSetChanged();
    }

    /** Shows a copy of the given themes. */
    public void setItems(List<Theme> themes) {
        // Copying keeps later changes to the caller's list from altering the rows behind the
        // adapter's back.
        setThemes(new ArrayList<>(themes));
    }

    public class ThemeItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView background;
        private TextView text;
        private ImageView imgSelected;
        private ImageView imgLock;
        private CardView cardTheme;
        private float defaultTextSize;
        private Typeface defaultTypeface;

        public ThemeItemHolder(View itemView) {
            super(itemView);

            background = itemView.findViewById(R.id.ivBackground);
            text = itemView.findViewById(R.id.txtText);
            imgSelected = itemView.findViewById(R.id.imgSelected);
            imgLock = itemView.findViewById(R.id.imgLock);
            cardTheme = itemView.findViewById(R.id.cardTheme);
            // Read from the layout before any bind changes them, so non-random rows can reset size
            // and font.
            defaultTextSize = text.getTextSize();
            defaultTypeface = text.getTypeface();

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's layout position at the moment of the click.
            itemListener.recyclerViewListClicked(v, this.getLayoutPosition());
        }
    }

    /** The theme model holds one text colour, so there is no list of per-letter colours. */
    private static java.util.List<String> textColors(Theme theme) {
        return null;
    }

    /** The name of a bundled background image; null when the background is not an image. */
    private static String backgroundImageName(Theme theme) {
        // Only image-type backgrounds name a bundled drawable; others return null and are drawn as
        // a colour in onBindViewHolder.
        if (theme.getBackgroundTheme() == null || theme.getBackgroundTheme().getType() != MediaKind.image) {
            return null;
        }
        return theme.getBackgroundTheme().getValue();
    }

    public interface RecyclerViewClickListener {
        void recyclerViewListClicked(View v, int position);
    }
}
