/*
 * Binds the quote_widget_vocabulary layout, exposing its background and quote images, header
 * containers and word, description, example, author and header text views as public final fields.
 * inflate creates the tree from the layout and forwards its root to bind, which checks the
 * children one by one and builds the object only if all are present. Two of the lookups go through
 * another package's R class, so the layout must agree with ids from both resource sets. The root
 * view itself doubles as relativeWidget, so that field always equals getRoot().
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class QuoteWidgetVocabularyBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imgBg;

    @NonNull
    public final ImageView imgQuoteImage;

    /**
     * Typed RelativeLayout, so the view carrying the linearHeader id must be a RelativeLayout, or
     * bind fails with a ClassCastException.
     */
    @NonNull
    public final RelativeLayout linearHeader;

    @NonNull
    public final LinearLayout linearVocabulary;

    /**
     * Holds the same object as rootView; bind assigns it from the root rather than looking it up,
     * so it can never be reported missing.
     */
    @NonNull
    public final RelativeLayout relativeWidget;

    @NonNull
    public final TextView txtAuthor;

    @NonNull
    public final TextView txtDescription;

    @NonNull
    public final TextView txtExample;

    @NonNull
    public final TextView txtHeader;

    @NonNull
    public final TextView txtWord;

    private QuoteWidgetVocabularyBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView imgBg, @NonNull ImageView imgQuoteImage,
            @NonNull RelativeLayout linearHeader, @NonNull LinearLayout linearVocabulary,
            @NonNull RelativeLayout relativeWidget, @NonNull TextView txtAuthor,
            @NonNull TextView txtDescription, @NonNull TextView txtExample,
            @NonNull TextView txtHeader, @NonNull TextView txtWord) {
        this.rootView = rootView;
        this.imgBg = imgBg;
        this.imgQuoteImage = imgQuoteImage;
        this.linearHeader = linearHeader;
        this.linearVocabulary = linearVocabulary;
        this.relativeWidget = relativeWidget;
        this.txtAuthor = txtAuthor;
        this.txtDescription = txtDescription;
        this.txtExample = txtExample;
        this.txtHeader = txtHeader;
        this.txtWord = txtWord;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuoteWidgetVocabularyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuoteWidgetVocabularyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root itself, which bind
        // searches and casts; attaching happens separately below.
        View root = inflater.inflate(R.layout.quote_widget_vocabulary, parent, false);
        if (attachToParent) {
            // addView on a null parent throws, so attaching requires a parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuoteWidgetVocabularyBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            id = R.id.imgBg;
            ImageView imgBg = rootView.findViewById(id);
            if (imgBg == null) {
                break missingId;
            }

            id = R.id.imgQuoteImage;
            ImageView imgQuoteImage = rootView.findViewById(id);
            if (imgQuoteImage == null) {
                break missingId;
            }

            id = R.id.linearHeader;
            RelativeLayout linearHeader = rootView.findViewById(id);
            if (linearHeader == null) {
                break missingId;
            }

            id = R.id.linearVocabulary;
            LinearLayout linearVocabulary = rootView.findViewById(id);
            if (linearVocabulary == null) {
                break missingId;
            }

            // The root is cast here and again at construction. A root that is not a RelativeLayout
            // fails at this line with ClassCastException before txtAuthor is looked up.
            RelativeLayout relativeWidget = (RelativeLayout) rootView;

            // This id comes from com.velmerel.facts.R, not this package's R. The layout's author view
            // must carry that id, or this lookup fails.
            id = com.velmerel.facts.R.id.txtAuthor;
            TextView txtAuthor = rootView.findViewById(id);
            if (txtAuthor == null) {
                break missingId;
            }

            id = R.id.txtDescription;
            TextView txtDescription = rootView.findViewById(id);
            if (txtDescription == null) {
                break missingId;
            }

            id = R.id.txtExample;
            TextView txtExample = rootView.findViewById(id);
            if (txtExample == null) {
                break missingId;
            }

            id = R.id.txtHeader;
            TextView txtHeader = rootView.findViewById(id);
            if (txtHeader == null) {
                break missingId;
            }

            // Like txtAuthor, this id is resolved through com.velmerel.facts.R.
            id = com.velmerel.facts.R.id.txtWord;
            TextView txtWord = rootView.findViewById(id);
            if (txtWord == null) {
                break missingId;
            }

            // rootView and relativeWidget are passed as the same instance, so the constructor
            // stores one object in two fields.
            return new QuoteWidgetVocabularyBinding((RelativeLayout) rootView, imgBg, imgQuoteImage,
                    linearHeader, linearVocabulary, relativeWidget, txtAuthor, txtDescription,
                    txtExample, txtHeader, txtWord);
        }
        // id holds whichever lookup failed, including the com.velmerel.facts.R ones, and is turned
        // into its package:type/entry name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
