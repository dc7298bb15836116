/*
 * Inflates the fragment_quote_vocabulary layout and collects its views into one holder whose
 * public final fields give typed access to each of them. Both inflate methods build the view tree
 * and pass its root to bind. bind looks up every required id in turn, then either builds the
 * holder through the private constructor or throws, naming the first id it could not find. The
 * root must be a RelativeLayout: getRoot returns it, and llQuoteView holds that same object.
 */
package com.velmerel.cheerleader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velmerel.cheerleader.R;

public final class FragmentQuoteVocabularyBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
     * RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Each view field is set once by the private constructor, and bind calls that constructor only
     * after all lookups have succeeded, so none of these fields is ever null.
     */
    @NonNull
    public final ImageView bg;

    @NonNull
    public final ImageView ivFavorite;

    @NonNull
    public final ImageView ivInfoQuote;

    @NonNull
    public final ImageView ivShare;

    @NonNull
    public final ImageView ivSoundVocabulary;

    @NonNull
    public final LinearLayout linearFooter;

    /**
     * Not a separate child: bind fills this with the root itself, so llQuoteView and getRoot()
     * refer to the same object.
     */
    @NonNull
    public final RelativeLayout llQuoteView;

    @NonNull
    public final RelativeLayout relativeFavorite;

    @NonNull
    public final RelativeLayout relativeInfoQuote;

    @NonNull
    public final RelativeLayout relativeShare;

    @NonNull
    public final RelativeLayout relativeSoundVocabulary;

    @NonNull
    public final AppCompatTextView txtDescription;

    @NonNull
    public final AppCompatTextView txtExample;

    @NonNull
    public final AppCompatTextView txtWord;

    /**
     * Private, so the only instances come from bind. Neighbouring parameters share types, so a
     * swapped pair would still compile; keep the argument order matched to the call in bind.
     */
    private FragmentQuoteVocabularyBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bg,
            @NonNull ImageView ivFavorite, @NonNull ImageView ivInfoQuote,
            @NonNull ImageView ivShare, @NonNull ImageView ivSoundVocabulary,
            @NonNull LinearLayout linearFooter, @NonNull RelativeLayout llQuoteView,
            @NonNull RelativeLayout relativeFavorite, @NonNull RelativeLayout relativeInfoQuote,
            @NonNull RelativeLayout relativeShare, @NonNull RelativeLayout relativeSoundVocabulary,
            @NonNull AppCompatTextView txtDescription, @NonNull AppCompatTextView txtExample,
            @NonNull AppCompatTextView txtWord) {
        this.rootView = rootView;
        this.bg = bg;
        this.ivFavorite = ivFavorite;
        this.ivInfoQuote = ivInfoQuote;
        this.ivShare = ivShare;
        this.ivSoundVocabulary = ivSoundVocabulary;
        this.linearFooter = linearFooter;
        this.llQuoteView = llQuoteView;
        this.relativeFavorite = relativeFavorite;
        this.relativeInfoQuote = relativeInfoQuote;
        this.relativeShare = relativeShare;
        this.relativeSoundVocabulary = relativeSoundVocabulary;
        this.txtDescription = txtDescription;
        this.txtExample = txtExample;
        this.txtWord = txtWord;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentQuoteVocabularyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentQuoteVocabularyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here, so it returns the new root rather than the parent, and a
        // given parent only supplies the root's layout parameters.
        View root = inflater.inflate(R.layout.fragment_quote_vocabulary, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentQuoteVocabularyBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        // A failed lookup breaks out of this block with id still holding that lookup's id, which
        // skips the return and reaches the throw. For example, if ivShare is absent, the message
        // names R.id.ivShare. Later lookups never run, so only the first missing view is reported.
        missingId: {
            id = R.id.bg;
            // findViewById is generic, so the cast to the declared type happens at assignment. A
            // view with this id but an incompatible type throws ClassCastException before the null
            // check.
            ImageView bg = rootView.findViewById(id);
            if (bg == null) {
                break missingId;
            }

            id = R.id.ivFavorite;
            ImageView ivFavorite = rootView.findViewById(id);
            if (ivFavorite == null) {
                break missingId;
            }

            id = R.id.ivInfoQuote;
            ImageView ivInfoQuote = rootView.findViewById(id);
            if (ivInfoQuote == null) {
                break missingId;
            }

            id = R.id.ivShare;
            ImageView ivShare = rootView.findViewById(id);
            if (ivShare == null) {
                break missingId;
            }

            id = R.id.ivSoundVocabulary;
            ImageView ivSoundVocabulary = rootView.findViewById(id);
            if (ivSoundVocabulary == null) {
                break missingId;
            }

            id = R.id.linearFooter;
            LinearLayout linearFooter = rootView.findViewById(id);
            if (linearFooter == null) {
                break missingId;
            }

            // No lookup and no null check here. The cast throws ClassCastException if the layout's
            // root is not a RelativeLayout.
            RelativeLayout llQuoteView = (RelativeLayout) rootView;

            id = R.id.relativeFavorite;
            RelativeLayout relativeFavorite = rootView.findViewById(id);
            if (relativeFavorite == null) {
                break missingId;
            }

            id = R.id.relativeInfoQuote;
            RelativeLayout relativeInfoQuote = rootView.findViewById(id);
            if (relativeInfoQuote == null) {
                break missingId;
            }

            id = R.id.relativeShare;
            RelativeLayout relativeShare = rootView.findViewById(id);
            if (relativeShare == null) {
                break missingId;
            }

            id = R.id.relativeSoundVocabulary;
            RelativeLayout relativeSoundVocabulary = rootView.findViewById(id);
            if (relativeSoundVocabulary == null) {
                break missingId;
            }

            id = R.id.txtDescription;
            AppCompatTextView txtDescription = rootView.findViewById(id);
            if (txtDescription == null) {
                break missingId;
            }

            id = R.id.txtExample;
            AppCompatTextView txtExample = rootView.findViewById(id);
            if (txtExample == null) {
                break missingId;
            }

            // This id is read from com.velmerel.facts.R. The view is found only if the layout's view
            // carries that same id value.
            id = com.velmerel.facts.R.id.txtWord;
            AppCompatTextView txtWord = rootView.findViewById(id);
            if (txtWord == null) {
                break missingId;
            }

            return new FragmentQuoteVocabularyBinding((RelativeLayout) rootView, bg, ivFavorite,
                    ivInfoQuote, ivShare, ivSoundVocabulary, linearFooter, llQuoteView,
                    relativeFavorite, relativeInfoQuote, relativeShare, relativeSoundVocabulary,
                    txtDescription, txtExample, txtWord);
        }
        // Reached only through break; getResourceName turns the stored integer id into its
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
